/*
 * Holds the token string Gson reads from a response's token key; UserVerified stores it as the new
 * login token.
 */
package tortalor.it.tortalor.phone.models;

import com.google.gson.annotations.SerializedName;

public class TokenResponse {

    public String getToken() {
        return token;
    }

    @SerializedName("token")
    public String token;
}
