/*
 * One seller's part of the cart as Gson parses it: the seller, that seller's items, several
 * totals, a checkout permission and a warning text. The fields are private and exposed only
 * through getters.
 */
package tortalor.it.tortalor.cart.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SellerCartGroup {

    @SerializedName(value = "warningText")
    private String warningText;

    /**
     * This is a boxed Boolean, so allowCheckout() can return null when the key is absent, and
     * unboxing that null would throw.
     */
    @SerializedName(value = "allowCheckout")
    private Boolean allowCheckout;

    /**
     * The primitive float totals read as 0 when their key is missing.
     */
    @SerializedName(value = "total")
    private float total;

    @SerializedName(value = "deliveryCharge")
    private float deliveryCharge;

    @SerializedName(value = "productTotal")
    private float productTotal;

    @SerializedName(value = "totalAmount")
    private float totalAmount;

    @SerializedName(value = "Seller")
    private SellerInfo seller;

    /**
     * The JSON key "Cart" holds this seller's items.
     */
    @SerializedName(value = "Cart")
    private List<CartItem> cartProducts;

    public SellerInfo getSeller() {
        return seller;
    }

    public List<CartItem> getCartProducts() {
        return cartProducts;
    }

    public float getTotalAmount() {
        return totalAmount;
    }

    public float getProductTotal() {
        return productTotal;
    }

    public float getDeliveryCharge() {
        return deliveryCharge;
    }

    public float getTotal() {
        return total;
    }

    public Boolean allowCheckout() {
        return allowCheckout;
    }

    public String getWarningText() {
        return warningText;
    }
}
