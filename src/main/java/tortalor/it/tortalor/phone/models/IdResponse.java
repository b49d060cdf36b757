/*
 * Holds an id that Gson reads from the genericId key of a JSON response.
 */
package tortalor.it.tortalor.phone.models;

import com.google.gson.annotations.SerializedName;

public class IdResponse {

    @SerializedName("genericId")
    private String id;

    public String getId() {
        return id;
    }

}
