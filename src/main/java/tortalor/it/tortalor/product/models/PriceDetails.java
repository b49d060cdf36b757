/*
 * Holds one set of price figures read from JSON by Gson. The old and new prices are stored as ints
 * but returned as strings, while min and max stay ints.
 */
package tortalor.it.tortalor.product.models;

import com.google.gson.annotations.SerializedName;

public class PriceDetails {

    @SerializedName("old")
    public int oldPrice;

    @SerializedName("min")
    public int min;

    @SerializedName("max")
    public int max;

    @SerializedName("new")
    public int newPrice;

    @SerializedName("discount_percent")
    public String discountPercent;

    @SerializedName("price")
    public String price;

    /**
     * Converts the int to text, so an old price Gson never filled stays at 0 and is returned as
     * "0". getNewPrice works the same way.
     */
    public String getOldPrice() {
        return String.valueOf(oldPrice);
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    public String getNewPrice() {
        return String.valueOf(newPrice);
    }

    public String getDiscountPercent() {
        return discountPercent;
    }

    public String getPrice() {
        return price;
    }
}
