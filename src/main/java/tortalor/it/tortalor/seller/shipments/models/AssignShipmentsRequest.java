/*
 * Request body read and written by Gson: a list of shipments under the key assignShipmentsData,
 * and one origin address that applies to all of them.
 */
package tortalor.it.tortalor.seller.shipments.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import tortalor.it.tortalor.order.models.Address;

public class AssignShipmentsRequest {

    @SerializedName("assignShipmentsData")
    private List<Shipment> shipments;
    @SerializedName("fromAddress")
    private Address fromAddress;

    public Address getFromAddress() {
        return fromAddress;
    }

    public List<Shipment> getShipments() {
        return shipments;
    }
}
