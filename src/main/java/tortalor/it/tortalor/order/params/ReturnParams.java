package tortalor.it.tortalor.order.params;

/**
 * The billing address picked by the user: its id, name, address text and phone.
 */
public class ReturnParams {
    public final String addressId;
    public final String name;
    public final String address;
    public final String phone;

    public ReturnParams(String addressId, String name, String address, String phone) {
        this.addressId = addressId;
        this.name = name;
        this.address = address;
        this.phone = phone;
    }
}
