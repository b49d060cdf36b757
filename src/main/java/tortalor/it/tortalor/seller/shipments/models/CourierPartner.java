/*
 * Courier option from the vendors list of ExpectedPricings, filled by Gson from the annotated JSON
 * keys. A local selected flag sits alongside those keys, and it is the only value the Parcelable
 * wrapper carries.
 */
package tortalor.it.tortalor.seller.shipments.models;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class CourierPartner {

    @SerializedName("rating")
    private float rating;
    @SerializedName("image")
    private String image;
    @SerializedName("price")
    private String price;
    @SerializedName("expectedDate")
    private String expectedDate;
    @SerializedName("name")
    private String name;
    @SerializedName("childId")
    private Integer childId;
    @SerializedName("deliveryVendorId")
    private Integer deliveryVendorId;

    /**
     * Has no SerializedName, so Gson matches a JSON key named selected. It is the only field with
     * a setter.
     */
    private boolean selected;


    public String getImage() {
        return image;
    }

    public String getPrice() {
        return price;
    }

    public String getExpectedDate() {
        return expectedDate;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public Integer getDeliveryVendorId() {
        return deliveryVendorId;
    }

    public Integer getChildId() {
        return childId;
    }

    public float getRating() {
        return rating;
    }
}
