/*
 * Holds the district and state that Gson reads from a JSON response; each stays null when its key
 * is missing.
 */
package tortalor.it.tortalor.phone.models;

import com.google.gson.annotations.SerializedName;

public class PincodeResponse {

    @SerializedName("district")
    private String district;

    @SerializedName("state")
    private String state;

    public String getDistrict() {
        return district;
    }

    public String getState() {
        return state;
    }

}
