/*
 * Parcels an OrderPayTMDetails that holds only a phone string. Each instance gets an integer key
 * in Parceler's IdentityCollection, and a repeated instance is written and read as its key alone.
 * CREATOR and writeToParcel each start a fresh collection, while the static read and write take it
 * as a parameter.
 */
package tortalor.it.tortalor.order.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class OrderPayTMDetails$$Parcelable
    implements Parcelable, ParcelWrapper<OrderPayTMDetails>
{

    private OrderPayTMDetails orderPayTMDetails;
    public final static Parcelable.Creator<OrderPayTMDetails$$Parcelable> CREATOR = new Creator<OrderPayTMDetails$$Parcelable>() {


        @Override
        public OrderPayTMDetails$$Parcelable createFromParcel(Parcel parcel) {
            return new OrderPayTMDetails$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public OrderPayTMDetails$$Parcelable[] newArray(int size) {
            return new OrderPayTMDetails$$Parcelable[size] ;
        }

    }
    ;

    public OrderPayTMDetails$$Parcelable(OrderPayTMDetails orderPayTMDetails) {
        this.orderPayTMDetails = orderPayTMDetails;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(orderPayTMDetails, parcel, flags, new IdentityCollection());
    }

    /**
     * Only the phone is written; read() takes it back the same way.
     */
    public static void write(OrderPayTMDetails orderPayTMDetails, Parcel parcel, int flags, IdentityCollection identityMap) {
        // -1 means this instance has not been written yet, so a key is assigned and the phone
        // follows. Otherwise only the existing key is written.
        int identity = identityMap .getKey(orderPayTMDetails);
        if (identity != -1) {
            parcel .writeInt(identity);
        } else {
            parcel .writeInt(identityMap .put(orderPayTMDetails));
            parcel .writeString(orderPayTMDetails .phone);
        }
    }

    @Override
    public OrderPayTMDetails getParcel() {
        return orderPayTMDetails;
    }

    public static OrderPayTMDetails read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel .readInt();
        if (identityMap .containsKey(identity)) {
            // A key still marked as reserved means the parcel refers back into an object whose
            // read has not finished, so reading stops with ParcelerRuntimeException.
            if (identityMap .isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((OrderPayTMDetails) identityMap .get(identity));
        } else {
            // The reserved slot holds the new object while its phone is read. It is then stored
            // under the identity taken from the parcel, which later references in the same parcel
            // use.
            int reservation = identityMap .reserve();
            OrderPayTMDetails orderPayTMDetails = new OrderPayTMDetails();
            identityMap .put(reservation , orderPayTMDetails);
            String phone = parcel .readString();
            orderPayTMDetails .phone = phone;
            identityMap .put(identity, orderPayTMDetails);
            return orderPayTMDetails;
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return  0;
    }

}
