/*
 * Pairs a price display type string with the PriceDetails figures for that display, both filled
 * from JSON by Gson.
 */
package tortalor.it.tortalor.product.models;

import com.google.gson.annotations.SerializedName;

public class PriceDisplay {

    /**
     * These three constants are the known values for type; nothing in this class checks that type
     * matches one of them.
     */
    public static final String TYPE_ORIGINAL = "original";

    public static final String TYPE_RANGE = "range";

    public static final String TYPE_DISCOUNT = "discount";

    @SerializedName("type")
    public String type;

    @SerializedName("info")
    public PriceDetails info;

    public String getType() {
        return type;
    }

    public PriceDetails getInfo() {
        return info;
    }
}
