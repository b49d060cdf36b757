/*
 * Describes a retailer with name, id, picture URL and distance, mapped from JSON by Gson through
 * the SerializedName keys and parcelled by Retailer$$Parcelable. selected is a toggle flag that
 * starts false. The getters turn a null name into an empty string.
 */
package tortalor.it.tortalor.chat.models;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class Retailer {

    public boolean selected = false;
    @SerializedName("name")
    public String name;
    @SerializedName("_id")
    public String _id;
    @SerializedName("profilePictureUrl")
    public String profilePictureUrl;
    @SerializedName("distance")
    public String distance;

    public Retailer(){

    }

    public Retailer(String name, String id){
        this.name = name;
        this._id = id;
    }

    public Retailer(String name, String id, String profilePictureUrl){
        this.name = name;
        this._id = id;
        this.profilePictureUrl = profilePictureUrl;
    }

    public Retailer(String name, String id, String profilePictureUrl, String distance) {
        this.name = name;
        this._id = id;
        this.profilePictureUrl = profilePictureUrl;
        this.distance = distance;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getId(){
        return _id;
    }

    /**
     * Never returns null: a missing name gives an empty string.
     */
    public String getName() {
        return name != null ? name : "";
    }

    public String getInitials(){
        return name != null ? name.substring(0, 1) : "";
    }

    /**
     * Returns the text before the first space, so Blue Shop gives Blue; a name with a leading
     * space gives an empty string, because the first element of the split is empty.
     */
    public String getFirstName() {
        return name != null ? name.split(" ")[0] : "";
    }
}
