/*
 * Holds one page of shipments with the next value from the response.
 */
package tortalor.it.tortalor.order.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ShipmentPage {

    @SerializedName("shipments")
    private List<Shipment> shipments;

    @SerializedName("next")
    private String nextUrl;

    /**
     * Starts with an empty ArrayList so addShipment works on a page built in code. A shipments key
     * in parsed JSON replaces this list.
     */
    public ShipmentPage() {
        shipments = new ArrayList<>();
    }

    public List<Shipment> getShipments() {
        return shipments;
    }

    public void addShipment(Shipment shipment) {
        shipments.add(shipment);
    }

    public String getNextUrl() {
        return nextUrl;
    }
}
