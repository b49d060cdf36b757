package tortalor.it.tortalor.order.params;

import tortalor.it.tortalor.order.models.Address;

/**
 * The shipping address picked by the user: the full Address plus its id, name, address text and
 * phone, in the order AddressInfo carries them. The text fields stay null when only the Address
 * is given.
 */
public class ShipmentAddressEvent {
    private Address selectedAddress;
    public String addressId;
    public String name;
    public String address;
    public String phone;

    public ShipmentAddressEvent(Address selectedAddress, String addressId, String name, String address, String phone) {
        this.selectedAddress = selectedAddress;
        this.addressId = addressId;
        this.name = name;
        this.address = address;
        this.phone = phone;
    }

    public Address getAddress() {
        return selectedAddress;
    }
}
