/*
 * Seller reference with an id and a name, read from JSON by Gson and made parcelable through
 * Parceler. Only getters are exposed.
 */
package tortalor.it.tortalor.common.models;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class BasicSeller {
    @SerializedName("id") private String id;
    @SerializedName("name") private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
