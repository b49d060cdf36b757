/*
 * Seller details as Gson parses them: id, name, address, minimum order, delivery charge and
 * picture URL, all read through getters.
 */
package tortalor.it.tortalor.cart.models;

import com.google.gson.annotations.SerializedName;

import tortalor.it.tortalor.order.models.Address;

public class SellerInfo {

    @SerializedName(value = "_id")
    private String id;

    @SerializedName(value = "name")
    private String name;

    /**
     * This key is capitalised "Address", unlike the other keys here.
     */
    @SerializedName(value = "Address")
    private Address address;

    /**
     * This is an int, so a missing key reads as 0.
     */
    @SerializedName(value = "minOrder")
    private int minOrder;

    /**
     * This is a primitive float, so it defaults to 0 when absent.
     */
    @SerializedName(value = "deliveryCharge")
    private float deliveryCharge;

    @SerializedName(value = "profilePictureUrl")
    private String profilePictureUrl;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Address getAddress() {
        return address;
    }

    public int getMinOrder() {
        return minOrder;
    }

    public float getDeliveryCharge() {
        return deliveryCharge;
    }

    public String getProfilePictureUrl() {
        return profilePictureUrl;
    }
}
