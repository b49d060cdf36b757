/*
 * Top-level cart payload as Gson parses it: counts, totals, the wishlist and two product lists.
 * The JSON key "products" maps to the seller-grouped cartItems, while "products1" maps to the flat
 * CartItem list, so the field names do not follow the keys.
 */
package tortalor.it.tortalor.cart.models;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

import tortalor.it.tortalor.product.models.Product;

public class CartResponse {

    @SerializedName(value = "wishlistCount")
    private int wishlistCount;

    @SerializedName(value = "numberOfItems")
    private int numberOfItems;

    /**
     * The totals are boxed Float, so they are null when their key is absent, whereas the int
     * counts default to 0.
     */
    @SerializedName(value = "total")
    private Float total;

    /**
     * When the key is missing, this keeps its empty-list default instead of null.
     */
    @SerializedName(value = "wishlist")
    private List<Product> wishlist = Collections.emptyList();

    /**
     * This list is public and has no getter, unlike the other fields.
     */
    @SerializedName(value = "products1")
    public List<CartItem> products = Collections.emptyList();

    @SerializedName(value = "productTotal")
    private Float productTotal;

    @SerializedName(value = "deliveryCharge")
    private Float deliveryCharge;

    /**
     * This field has no default, so getCartItems returns null if the key is absent.
     */
    @SerializedName(value = "products")
    private List<SellerCartGroup> cartItems;

    public int getWishlistCount() {
        return wishlistCount;
    }

    public List<Product> getWishlist() {
        return wishlist;
    }

    public int getNumberOfItems() {
        return numberOfItems;
    }

    public Float getTotal() {
        return total;
    }

    public Float getProductTotal() {
        return productTotal;
    }

    public Float getDeliveryCharge() {
        return deliveryCharge;
    }

    public List<SellerCartGroup> getCartItems() {
        return cartItems;
    }
}
