/*
 * Gson model for a submit response: a verified flag from user_verified returned by
 * getUserVerified, a message from the mes key, and a seller id.
 */
package tortalor.it.tortalor.phone.models;

import com.google.gson.annotations.SerializedName;

public class PhoneSubmitResult {

    @SerializedName("user_verified")
    private boolean userVerified;

    @SerializedName("mes")
    private String message;

    @SerializedName("sellerId")
    private String sellerId;

    public String getMessage() {
        return message;
    }

    public boolean getUserVerified() {
        return userVerified;
    }

    public String getSellerId() { return sellerId; }

}
