/*
 * Gson model for a page of wishlists, each with its own seller, plus a count and the address sent
 * with the page; fields missing from the reply stay null or 0.
 */
package tortalor.it.tortalor.showcase.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import tortalor.it.tortalor.order.models.Address;

public class WishListsPage {

    @SerializedName("wishlists")
    private List<WishListResponse> wishLists;

    @SerializedName("count")
    private int count;

    @SerializedName("address")
    private Address address;

    public List<WishListResponse> getWishLists() {
        return wishLists;
    }

    public int getCount() {
        return count;
    }

    public Address getAddress() {
        return address;
    }
}
