/*
 * Shipment record mapped by Gson. It holds the chosen courier under meta, size and payment details
 * under misc, destination and origin addresses, product lines under shipments, and a
 * manual-delivery choice under manual. Setters let the app attach a courier, details, product
 * lines, addresses and the manual choice after the object is built. AssignShipmentsRequest carries
 * a list of these objects.
 */
package tortalor.it.tortalor.seller.shipments.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import tortalor.it.tortalor.order.models.Address;

public class Shipment {

    @SerializedName("meta")
    private CourierPartner courierPartner;
    @SerializedName("totalAmount")
    private float totalAmount;
    @SerializedName("quantity")
    private int quantity;
    @SerializedName("misc")
    private ShipmentDetails shipmentDetails;
    /**
     * The keys Address and FromAddress start with capitals. Gson matches names case-sensitively,
     * so the JSON must use that exact spelling.
     */
    @SerializedName("Address")
    private Address address;
    @SerializedName("FromAddress")
    private Address fromAddress;
    @SerializedName("description")
    private String description;
    @SerializedName("shipmentId")
    private String shipmentId;
    @SerializedName("images")
    private List<String> images;
    @SerializedName("shipments")
    private List<ShipmentProduct> shipmentProducts;
    /**
     * Maps the JSON key manual. It is a separate value from manualShipment below.
     */
    @SerializedName("manual")
    private boolean deliverManually;

    /**
     * Has no SerializedName, so Gson fills it only from a key named manualShipment. The
     * three-argument constructor also sets it.
     */
    private boolean manualShipment;

    /**
     * Sets only the manual flag and both addresses. Every other field stays null, zero or false
     * until a setter or Gson fills it.
     */
    public Shipment(boolean manualShipment, Address address, Address fromAddress) {
        this.manualShipment = manualShipment;
        this.address = address;
        this.fromAddress = fromAddress;
    }

    public Shipment() {

    }

    public int getQuantity() {
        return quantity;
    }

    public float getTotalAmount() {
        return totalAmount;
    }

    public Address getAddress() {
        return address;
    }

    public List<String> getImages() {
        return images;
    }

    public List<ShipmentProduct> getShipmentProducts() {
        return shipmentProducts;
    }

    public ShipmentDetails getShipmentDetails() {
        return shipmentDetails;
    }

    public void setShipmentDetails(ShipmentDetails shipmentDetails) {
        this.shipmentDetails = shipmentDetails;
    }

    public CourierPartner getCourierPartner() {
        return courierPartner;
    }

    public void setCourierPartner(CourierPartner courierPartner) {
        this.courierPartner = courierPartner;
    }

    public void setShipmentProducts(List<ShipmentProduct> shipmentProducts) {
        this.shipmentProducts = shipmentProducts;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public String getShipmentId() {
        return shipmentId;
    }

    public Address getFromAddress() {
        return fromAddress;
    }

    public boolean isManualShipment() {
        return manualShipment;
    }

    public void setFromAddress(Address fromAddress) {
        this.fromAddress = fromAddress;
    }

    public boolean isDeliverManually() {
        return deliverManually;
    }

    public void setDeliverManually(boolean deliverManually) {
        this.deliverManually = deliverManually;
    }

    public String getDescription() {
        return description;
    }
}
