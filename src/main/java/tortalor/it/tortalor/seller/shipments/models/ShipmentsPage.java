/*
 * One page of a shipment listing: the shipments it holds and the URL under next. nextUrl is null
 * when the JSON has no next key.
 */
package tortalor.it.tortalor.seller.shipments.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ShipmentsPage {

    @SerializedName("shipments")
    private List<Shipment> shipments;
    @SerializedName("next")
    private String nextUrl;

    public List<Shipment> getShipments() {
        return shipments;
    }

    public String getNextUrl() {
        return nextUrl;
    }
}
