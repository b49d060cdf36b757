/*
 * Writes a Quantity to an Android Parcel and reads it back for Parceler, with an
 * IdentityCollection tracking instances already handled. Every instance is written as an int
 * handle. Only the first time an instance appears are min, max and step written after that handle.
 * read must consume the ints in exactly the order write produced them.
 */
package tortalor.it.tortalor.product.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

@SuppressWarnings("unused")
public class Quantity$$Parcelable implements Parcelable, ParcelWrapper<Quantity> {
    private Quantity quantity;

    public Quantity$$Parcelable(Quantity quantity) {
        this.quantity = quantity;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(quantity, parcel, flags, new IdentityCollection());
    }

    public static void write(Quantity quantity, Parcel parcel, int flags, IdentityCollection identityMap) {
        // A result of -1 means this instance has not been written in this pass yet.
        int nextHandle = identityMap.getKey(quantity);
        if (nextHandle != -1) {
            // A repeat instance writes only its existing handle, so read will look it up instead
            // of building a new object.
            parcel.writeInt(nextHandle);
        } else {
            // Registers the instance, writes the new handle, then the three fields. read expects
            // exactly this order.
            parcel.writeInt(identityMap.put(quantity));
            parcel.writeInt(quantity.min);
            parcel.writeInt(quantity.max);
            parcel.writeInt(quantity.step);
        }
    }

    @Override
    public Quantity getParcel() {
        return quantity;
    }

    public static final Parcelable.Creator<Quantity$$Parcelable> CREATOR = new Parcelable.Creator<Quantity$$Parcelable>() {
        public Quantity$$Parcelable createFromParcel(Parcel parcel) {
            return new Quantity$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public Quantity$$Parcelable[] newArray(int size) {
            return new Quantity$$Parcelable[size];
        }
    };

    public static Quantity read(Parcel parcel, IdentityCollection identityMap) {
        Quantity quantity;
        int nextHandle = parcel.readInt();
        // A known handle means the object was already read in this pass and is reused.
        if (identityMap.containsKey(nextHandle)) {
            // A reserved slot without an object means the read reached an instance still being
            // built, which Parceler reports as an error.
            if (identityMap.isReserved(nextHandle)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            quantity = (Quantity) identityMap.get(nextHandle);
        } else {
            // Reserves a slot before building the object, so a nested read of this same handle
            // hits the reserved-slot error.
            int handle = identityMap.reserve();
            // Java evaluates the arguments left to right, so the three ints arrive as min, max and
            // step, matching write.
            quantity = new Quantity(parcel.readInt(), parcel.readInt(), parcel.readInt());
            identityMap.put(handle, quantity);
            // Stores the object under both the reserved slot and the handle read from the parcel,
            // so later references to either resolve to it.
            identityMap.put(nextHandle, quantity);
        }
        return quantity;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
