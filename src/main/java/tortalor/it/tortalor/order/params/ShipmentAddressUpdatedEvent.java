package tortalor.it.tortalor.order.params;

/**
 * A shipment's delivery contact changed (left with a neighbour): the shipment's list position and
 * the new name, phone, address and landmark.
 */
public class ShipmentAddressUpdatedEvent {
    public final int position;
    public final String name;
    public final String phone;
    public final String address;
    public final String landmark;

    public ShipmentAddressUpdatedEvent(int position, String name, String phone, String address, String landmark) {
        this.position = position;
        this.name = name;
        this.phone = phone;
        this.address = address;
        this.landmark = landmark;
    }
}
