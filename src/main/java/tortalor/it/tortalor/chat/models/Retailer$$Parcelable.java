/*
 * Copies a Retailer into an Android Parcel and back, alone through CREATOR or within a larger
 * object through the static write and read with a shared IdentityCollection. Each object starts
 * with an int identity key, so a retailer met twice is written once and rebuilt as one instance.
 * Its four strings and the selected flag follow in a fixed order that read must match.
 */
package tortalor.it.tortalor.chat.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Retailer$$Parcelable
    implements Parcelable, ParcelWrapper<Retailer>
{

    private Retailer retailer;
    public final static Parcelable.Creator<Retailer$$Parcelable> CREATOR = new Creator<Retailer$$Parcelable>() {


        @Override
        public Retailer$$Parcelable createFromParcel(Parcel parcel) {
            return new Retailer$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public Retailer$$Parcelable[] newArray(int size) {
            return new Retailer$$Parcelable[size] ;
        }

    }
    ;

    public Retailer$$Parcelable(Retailer retailer) {
        this.retailer = retailer;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(retailer, parcel, flags, new IdentityCollection());
    }

    /**
     * A retailer already in this map is written as its key only; a new one gets a key and then its
     * fields.
     */
    public static void write(Retailer retailer, Parcel parcel, int flags, IdentityCollection identityMap) {
        int identity = identityMap .getKey(retailer);
        if (identity != -1) {
            parcel .writeInt(identity);
        } else {
            parcel .writeInt(identityMap .put(retailer));
            parcel .writeString(retailer .profilePictureUrl);
            parcel .writeString(retailer .distance);
            parcel .writeString(retailer .name);
            parcel .writeString(retailer ._id);
            // selected is a primitive boolean, written as 1 for true and 0 for false.
            parcel .writeInt(((retailer .selected)?1 : 0));
        }
    }

    @Override
    public Retailer getParcel() {
        return retailer;
    }

    /**
     * A known key returns the shared instance, while a key still only reserved throws
     * ParcelerRuntimeException.
     */
    public static Retailer read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel .readInt();
        if (identityMap .containsKey(identity)) {
            if (identityMap .isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((Retailer) identityMap .get(identity));
        } else {
            int reservation = identityMap .reserve();
            Retailer retailer = new Retailer();
            identityMap .put(reservation , retailer);
            String profilePictureUrl = parcel .readString();
            retailer .profilePictureUrl = profilePictureUrl;
            String distance = parcel .readString();
            retailer .distance = distance;
            String name = parcel .readString();
            retailer .name = name;
            // The id read here lands in _id; the order must stay picture, distance, name, id and
            // then selected.
            String id = parcel .readString();
            retailer ._id = id;
            // Only 1 reads as true.
            boolean selected = parcel .readInt() == 1;
            retailer .selected = selected;
            identityMap .put(identity, retailer);
            return retailer;
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return  0;
    }

}
