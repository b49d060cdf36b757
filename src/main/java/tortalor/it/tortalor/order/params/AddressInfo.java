package tortalor.it.tortalor.order.params;

import tortalor.it.tortalor.order.models.Address;

/**
 * The contact fields stay null when the address-only constructor is used.
 */
public class AddressInfo {
    private Address address;
    public String contactName;
    public String contactPhone;
    public String contactEmail;
    public String contactNote;

    public AddressInfo(Address address, String contactName, String contactPhone, String contactEmail, String contactNote) {
        this.address = address;
        this.contactName = contactName;
        this.contactPhone = contactPhone;
        this.contactEmail = contactEmail;
        this.contactNote = contactNote;
    }

    public AddressInfo(Address address) {
        this.address = address;
    }

    public Address getAddress() {
        return address;
    }
}
