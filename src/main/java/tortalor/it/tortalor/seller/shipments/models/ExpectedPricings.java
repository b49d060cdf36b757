/*
 * Holds the courier options Gson reads from the vendors key. The list is null when that key is
 * absent.
 */
package tortalor.it.tortalor.seller.shipments.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ExpectedPricings {

    @SerializedName("vendors")
    private List<CourierPartner> vendors;

    public List<CourierPartner> getVendors() {
        return vendors;
    }
}
