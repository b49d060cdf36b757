/*
 * Top-level pricing response. Its expectedPricings object holds the vendors list of CourierPartner
 * options.
 */
package tortalor.it.tortalor.seller.shipments.models;

import com.google.gson.annotations.SerializedName;

public class ShipmentPricing {

    @SerializedName("expectedPricings")
    private ExpectedPricings expectedPricings;

    public ExpectedPricings getExpectedPricings() {
        return expectedPricings;
    }
}
