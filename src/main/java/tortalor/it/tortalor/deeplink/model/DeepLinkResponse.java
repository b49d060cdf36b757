/*
 * Gson model for the server's reply: JSON key "redirect" fills path.
 */
package tortalor.it.tortalor.deeplink.model;

import com.google.gson.annotations.SerializedName;

public class DeepLinkResponse {
    @SerializedName("redirect")
    public String path;
}
