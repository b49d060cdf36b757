/*
 * Lets a CartPriceChange travel in an Android Parcel, using Parceler's IdentityCollection to write
 * each instance once and refer back to it afterwards. write emits an identity int and, the first
 * time an instance is seen, its three fields. read consumes the same sequence, so the two methods
 * must always change together.
 */
package tortalor.it.tortalor.cart.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class CartPriceChange$$Parcelable
        implements Parcelable, ParcelWrapper<CartPriceChange> {
    private CartPriceChange cartPriceChange;

    /**
     * Android calls this to rebuild the wrapper, and each top-level read starts with a fresh
     * IdentityCollection.
     */
    public static final Creator<CartPriceChange$$Parcelable> CREATOR = new Creator<CartPriceChange$$Parcelable>() {
        public CartPriceChange$$Parcelable createFromParcel(Parcel parcel) {
            return new CartPriceChange$$Parcelable(CartPriceChange$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public CartPriceChange$$Parcelable[] newArray(int size) {
            return new CartPriceChange$$Parcelable[size];
        }
    };

    public CartPriceChange$$Parcelable(CartPriceChange change) {
        this.cartPriceChange = change;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        // Each top-level write also starts a new identity map, so identities never carry over
        // between parcels.
        write(cartPriceChange, parcel, flags, new IdentityCollection());
    }

    public static void write(CartPriceChange change, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey returns -1 for an instance not seen yet; a repeated instance is written as its
        // identity alone.
        int identity = identityMap.getKey(change);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(change));
            // The field order here must match read: flag, unavailable, amount. Booleans are stored
            // as 1 or 0.
            parcel.writeInt(change.priceChangeFlag ? 1 : 0);
            parcel.writeInt(change.unavailable ? 1 : 0);
            parcel.writeFloat(change.priceChangeAmount);
        }
    }

    public CartPriceChange getParcel() {
        return this.cartPriceChange;
    }

    public static CartPriceChange read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            // A reserved identity that was never filled means the object is still being built, so
            // a reference back to it is a cycle that cannot be resolved.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException(
                        "An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (CartPriceChange) identityMap.get(identity);
        }
        // The new instance is stored under a reserved slot before its fields are read, and is then
        // registered under the identity read from the parcel.
        int reservedIdentity = identityMap.reserve();
        CartPriceChange change = new CartPriceChange();
        identityMap.put(reservedIdentity, change);
        // Any int other than 1 reads as false.
        change.priceChangeFlag = parcel.readInt() == 1;
        change.unavailable = parcel.readInt() == 1;
        change.priceChangeAmount = parcel.readFloat();
        identityMap.put(identity, change);
        return change;
    }
}
