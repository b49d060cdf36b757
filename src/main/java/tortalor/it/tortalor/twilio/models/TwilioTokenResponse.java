/*
 * Holds the Twilio access token Gson reads from the token key of
 * android/user/generate-twilio-token; the call service registers with it.
 */
package tortalor.it.tortalor.twilio.models;

import com.google.gson.annotations.SerializedName;

public class TwilioTokenResponse {

    public String getToken() {
        return token;
    }

    @SerializedName("token")
    public String token;
}
