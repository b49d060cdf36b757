/*
 * Groups one seller's variable price tiers, display price and quantity limits as read from JSON.
 */
package tortalor.it.tortalor.product.models;

import com.google.gson.annotations.SerializedName;

public class SellerPriceData {

    @SerializedName("variablePrice")
    public VariablePrice variablePrice;

    @SerializedName("display_price")
    public PriceDisplay displayPrice;

    @SerializedName("quantity")
    public Quantity quantity;

}
