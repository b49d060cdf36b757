/*
 * A Gson model for one pricing tier, serialized as "price", "moq" and "finalPrice". All three
 * values are strings. The copy constructor duplicates a tier so that editing the copy leaves the
 * source unchanged.
 */
package tortalor.it.tortalor.productupload.models;

import com.google.gson.annotations.SerializedName;

public class PriceTier {
    @SerializedName("price")
    String pricePerUnit;
    @SerializedName("moq")
    String minQty;
    @SerializedName("finalPrice")
    String finalPricePerUnit;

    public PriceTier(String pricePerUnit, String minQty) {
        this.pricePerUnit = pricePerUnit;
        this.minQty = minQty;
    }

    /**
     * The arguments are price, final price, then minimum quantity; the two-argument form takes
     * price then quantity and leaves the final price null.
     */
    public PriceTier(String pricePerUnit, String finalPricePerUnit, String minQty) {
        this.pricePerUnit = pricePerUnit;
        this.minQty = minQty;
        this.finalPricePerUnit = finalPricePerUnit;
    }

    /**
     * Uses empty strings rather than nulls, which gives the blank tier that ProductDraft starts
     * with.
     */
    public PriceTier() {
        this.pricePerUnit = "";
        this.minQty = "";
        this.finalPricePerUnit = "";
    }

    public PriceTier(PriceTier other) {
        this.pricePerUnit = other.getPricePerUnit();
        this.minQty = other.getMinQty();
        this.finalPricePerUnit = other.getFinalPricePerUnit();
    }

    public String getPricePerUnit() {
        return pricePerUnit;
    }

    public String getMinQty() {
        return minQty;
    }

    public void setPricePerUnit(String pricePerUnit) {
        this.pricePerUnit = pricePerUnit;
    }

    public void setMinQty(String minQty) {
        this.minQty = minQty;
    }

    public String getFinalPricePerUnit() {
        return finalPricePerUnit;
    }

    public void setFinalPricePerUnit(String finalPricePerUnit) {
        this.finalPricePerUnit = finalPricePerUnit;
    }
}
