/*
 * Parcels an Address for Android by writing its fields in a fixed order and reading them back in
 * that order. Parceler's IdentityCollection tracks each instance by an integer key. CREATOR and
 * writeToParcel each start a fresh IdentityCollection and pass it to the static read and write.
 * Those methods take the collection as a parameter, so one collection can span a larger parcel,
 * and an address reached twice is written once and restored as one object.
 */
package tortalor.it.tortalor.order.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Address$$Parcelable
    implements Parcelable, ParcelWrapper<Address>
{

    private Address address;
    public final static Parcelable.Creator<Address$$Parcelable> CREATOR = new Creator<Address$$Parcelable>() {


        @Override
        public Address$$Parcelable createFromParcel(Parcel parcel) {
            return new Address$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public Address$$Parcelable[] newArray(int size) {
            return new Address$$Parcelable[size] ;
        }

    }
    ;

    public Address$$Parcelable(Address address) {
        this.address = address;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(address, parcel, flags, new IdentityCollection());
    }

    /**
     * The write order is id, name, address, landmark, city, state, pincode, phone, warehouse, and
     * read() must follow the same sequence. The transient selected flag is not written.
     */
    public static void write(Address address, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey returns -1 for an instance not yet written to this collection. A known instance
        // is written as its key alone, and read resolves that key to the object it already built.
        int identity = identityMap .getKey(address);
        if (identity != -1) {
            parcel .writeInt(identity);
        } else {
            parcel .writeInt(identityMap .put(address));
            parcel .writeString(address .id);
            parcel .writeString(address .name);
            parcel .writeString(address .address);
            parcel .writeString(address .landmark);
            parcel .writeString(address .city);
            parcel .writeString(address .state);
            parcel .writeString(address .pincode);
            parcel .writeString(address .phone);
            // The boolean is stored as the int 1 or 0. read treats only 1 as true.
            parcel .writeInt(((address .warehouse)?1 : 0));
        }
    }

    @Override
    public Address getParcel() {
        return address;
    }

    public static Address read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel .readInt();
        if (identityMap .containsKey(identity)) {
            // A key that is present but still reserved stops deserialization with
            // ParcelerRuntimeException instead of returning an unfinished object.
            if (identityMap .isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((Address) identityMap .get(identity));
        } else {
            // The new object is registered under a reserved slot before its fields are read. Once
            // they are done, it is registered under the identity from the parcel, so later
            // references to that identity resolve to this instance.
            int reservation = identityMap .reserve();
            Address address = new Address();
            identityMap .put(reservation , address);
            String id = parcel .readString();
            address .id = id;
            String name = parcel .readString();
            address .name = name;
            String street = parcel .readString();
            address .address = street;
            String landmark = parcel .readString();
            address .landmark = landmark;
            String city = parcel .readString();
            address .city = city;
            String state = parcel .readString();
            address .state = state;
            String pincode = parcel .readString();
            address .pincode = pincode;
            String phone = parcel .readString();
            address .phone = phone;
            boolean warehouse = parcel .readInt() == 1;
            address .warehouse = warehouse;
            identityMap .put(identity, address);
            return address;
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return  0;
    }

}
