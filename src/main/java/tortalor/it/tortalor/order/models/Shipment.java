/*
 * Models one shipment as Gson reads it: id, item count, tracking id and vendor, total amount and
 * status. It also holds the leave-with-neighbour flag, the estimated delivery, product lines, the
 * delivery address and a list of tracking events. Each TrackingEvent holds an int status with a
 * date and a text string. Every value comes from JSON; leaveWithNeighbour alone also has a setter.
 */
package tortalor.it.tortalor.order.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Shipment {


    @SerializedName("id")
    private String id;

    @SerializedName("numItems")
    private int numberOfItems;

    @SerializedName("shipmentTrackingId")
    private String trackingId;

    @SerializedName("shipmentVendor")
    private String vendorName;

    @SerializedName("totalAmount")
    private String totalAmount;

    @SerializedName("status")
    private String status;

    @SerializedName("leaveWithNeighbour")
    private boolean leaveWithNeighbour;

    @SerializedName("deliveredBy")
    private String estimatedDeliveredBy;

    @SerializedName("productDetails")
    private List<OrderProduct> products;

    @SerializedName("deliveryAddress")
    private Address deliveryAddress;

    @SerializedName("trackingInfo")
    private List<TrackingEvent> trackingInfo;

    public String getId() {
        return id;
    }

    public int getNumberOfItems() {
        return numberOfItems;
    }

    /**
     * Builds a count label that is plural only above one. 3 gives "3 items", while 1, 0 and
     * negative counts all give the singular, as in "0 item".
     */
    public String getNumberOfItemsString() {
        return numberOfItems > 1 ? numberOfItems + " items" : numberOfItems + " item";
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getTrackingId() {
        return trackingId;
    }

    public String getVendorName() {
        return vendorName;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Changes only this object; nothing in this class sends the new value anywhere.
     */
    public void setLeaveWithNeighbour(boolean leaveWithNeighbour) {
        this.leaveWithNeighbour = leaveWithNeighbour;
    }

    public boolean isLeaveWithNeighbour() {
        return leaveWithNeighbour;
    }

    public String getEstimatedDeliveredBy() {
        return estimatedDeliveredBy;
    }

    public List<OrderProduct> getProducts() {
        return products;
    }

    public Address getDeliveryAddress() {
        return deliveryAddress;
    }

    public List<TrackingEvent> getTrackingInfo() {
        return trackingInfo;
    }

    public static class TrackingEvent {

        /**
         * status is an int here, unlike the String status on Shipment itself.
         */
        @SerializedName("status")
        private int status;
        @SerializedName("date")
        private String date;
        @SerializedName("text")
        private String text;

        public String getText() {
            return text;
        }

        public String getDate() {
            return date;
        }

        public int getStatus() {
            return status;
        }
    }

}
