/*
 * Holds the resetToken value Gson reads from a JSON response; getResetToken returns it unchanged.
 */
package tortalor.it.tortalor.phone.models;

import com.google.gson.annotations.SerializedName;

public class PhoneBalance {

    @SerializedName("resetToken")
    private String resetToken;

    public String getResetToken() {
        return resetToken;
    }

}
