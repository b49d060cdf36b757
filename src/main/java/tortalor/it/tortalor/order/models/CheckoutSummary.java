/*
 * Holds the checkout details Gson reads from a JSON response: delivery and billing addresses, the
 * cart lines, totals and one flag per payment option. Each field is filled from the JSON key named
 * in its @SerializedName, matched exactly, so the capital N in NeftRtgsAvailable must match the
 * response. The primitive boolean flags read false when their key is absent. The boxed total,
 * productTotal and allowCheckout stay null instead.
 */
package tortalor.it.tortalor.order.models;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

import tortalor.it.tortalor.cart.models.CartItem;

public class CheckoutSummary {

    @SerializedName("address")
    public Address address;
    @SerializedName("products")
    public List<CartItem> products;
    @SerializedName("billingAddress")
    public Address billingAddress;
    @SerializedName("total")
    public Float total;
    @SerializedName("productTotal")
    public Float productTotal;
    @SerializedName("tin")
    public String tinNumber;
    @SerializedName("NeftRtgsAvailable")
    public boolean neftRtgsAvailable;
    @SerializedName("directPayTMAvailable")
    public boolean directPayTMAvailable;
    @SerializedName("codAvailable")
    public boolean codAvailable;
    @SerializedName("paytmAvailable")
    public boolean paytmAvailable;
    @SerializedName("razorpayAvailable")
    public boolean razorpayAvailable;
    @SerializedName("deliveryCharge")
    public String deliveryCharge;
    @SerializedName("warningText")
    public String warningText;
    @SerializedName("allowCheckout")
    public Boolean allowCheckout;
    @SerializedName("razorpayAccountId")
    public String razorpayAccountId;


    /**
     * Starts products as an empty list, so getProducts returns a non-null list when the JSON has
     * no products key. A products key in the JSON replaces this list.
     */
    public CheckoutSummary() {
        products = Collections.emptyList();
    }


    public List<CartItem> getProducts() {
        return this.products;
    }

    /**
     * Removes by zero-based index from the list held in products, so any caller holding the list
     * from getProducts sees the change.
     */
    public void removeProduct(int position) {
        products.remove(position);
    }

    public Address getBillingAddress() {
        return this.billingAddress;
    }

    public String getTinNumber() {
        return tinNumber;
    }

    public boolean isNeftRtgsAvailable() {
        return neftRtgsAvailable;
    }

    public boolean isDirectPayTMAvailable() {
        return directPayTMAvailable;
    }


    public boolean isCodAvailable() {
        return codAvailable;
    }

    public boolean isPaytmAvailable() {
        return paytmAvailable;
    }

    public boolean isRazorpayAvailable() {
        return razorpayAvailable;
    }
}
