package tortalor.it.tortalor.order.params;

import tortalor.it.tortalor.order.models.Address;

/**
 * The id, name, address text and phone stay null when the address-only constructor is used.
 */
public class AddressInfo {
    private Address address;
    public String addressId;
    public String name;
    public String addressString;
    public String phone;

    public AddressInfo(Address address, String addressId, String name, String addressString, String phone) {
        this.address = address;
        this.addressId = addressId;
        this.name = name;
        this.addressString = addressString;
        this.phone = phone;
    }

    public AddressInfo(Address address) {
        this.address = address;
    }

    public Address getAddress() {
        return address;
    }
}
