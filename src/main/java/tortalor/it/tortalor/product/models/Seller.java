/*
 * Describes one seller of a product as read from JSON by Gson. Its list of price data holds the
 * variable price, display price and quantity limits that Product reads through its seller getters.
 */
package tortalor.it.tortalor.product.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Seller {

    @SerializedName("priority")
    public String priority;


    @SerializedName("_id")
    public String id;

    @SerializedName("unavailable")
    private boolean unavailable;

    @SerializedName("name")
    public String name;

    @SerializedName("sellerWarranty")
    public String sellerWarranty;

    /**
     * Product's getters read only the first entry of this list.
     */
    @SerializedName("data")
    public List<SellerPriceData> sellerPriceDataList;

    /**
     * Boxed Float, so this is null when the JSON carries no gst value.
     */
    @SerializedName("gst")
    private Float gst;

    @SerializedName("hsn")
    private String hsn;

    public Float getGst() {
        return gst;
    }

    @SerializedName("returnInDays")
    private int returnInDays;

    public String getHsn() {
        return hsn;
    }

    public int getReturnInDays() {
        return returnInDays;
    }

    public String getSellerWarranty() {
        return sellerWarranty;
    }

    public boolean isUnavailable() {
        return unavailable;
    }

    public void setUnavailable(boolean unavailable) {
        this.unavailable = unavailable;
    }

    public String getSellerId() {

        // Returns an empty string instead of null when the JSON has no id.
        return id != null ? id : "";
    }
}
