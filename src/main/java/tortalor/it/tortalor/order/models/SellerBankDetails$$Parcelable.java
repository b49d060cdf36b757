/*
 * Parcels a SellerBankDetails as six strings in a fixed order and reads them back into a new
 * instance in that same order. Parceler's IdentityCollection gives each instance an integer key.
 * write emits the key, then the fields only the first time the instance is seen in the collection.
 * read either returns the object already built for a key or constructs a new one. CREATOR and
 * writeToParcel each begin a fresh collection, while the static read and write accept one from the
 * caller.
 */
package tortalor.it.tortalor.order.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class SellerBankDetails$$Parcelable
    implements Parcelable, ParcelWrapper<SellerBankDetails>
{

    private SellerBankDetails sellerBankDetails;
    public final static Parcelable.Creator<SellerBankDetails$$Parcelable> CREATOR = new Creator<SellerBankDetails$$Parcelable>() {


        @Override
        public SellerBankDetails$$Parcelable createFromParcel(Parcel parcel) {
            return new SellerBankDetails$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public SellerBankDetails$$Parcelable[] newArray(int size) {
            return new SellerBankDetails$$Parcelable[size] ;
        }

    }
    ;

    public SellerBankDetails$$Parcelable(SellerBankDetails sellerBankDetails) {
        this.sellerBankDetails = sellerBankDetails;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(sellerBankDetails, parcel, flags, new IdentityCollection());
    }

    /**
     * The write order is accountHolderName, accountNumber, ifscCode, bankName, accountType, cancelledChequeUrl, and read() must follow the same sequence. The
     * transient selected flag is not written.
     */
    public static void write(SellerBankDetails sellerBankDetails, Parcel parcel, int flags, IdentityCollection identityMap) {
        // A result of -1 means the instance is new to this collection.
        int identity = identityMap .getKey(sellerBankDetails);
        if (identity != -1) {
            parcel .writeInt(identity);
        } else {
            // The key returned by put goes out before the fields, so read can register the object
            // under it. Any of the strings may be null: Parcel.writeString accepts null and
            // readString returns it.
            parcel .writeInt(identityMap .put(sellerBankDetails));
            parcel .writeString(sellerBankDetails .accountHolderName);
            parcel .writeString(sellerBankDetails .accountNumber);
            parcel .writeString(sellerBankDetails .ifscCode);
            parcel .writeString(sellerBankDetails .bankName);
            parcel .writeString(sellerBankDetails .accountType);
            parcel .writeString(sellerBankDetails .cancelledChequeUrl);
        }
    }

    @Override
    public SellerBankDetails getParcel() {
        return sellerBankDetails;
    }

    public static SellerBankDetails read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel .readInt();
        if (identityMap .containsKey(identity)) {
            // A key still marked as reserved means the parcel refers back into an object whose
            // read has not finished, so reading stops with ParcelerRuntimeException.
            if (identityMap .isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((SellerBankDetails) identityMap .get(identity));
        } else {
            // Registered under the reservation before any field is read, and under the parcel's
            // identity after all six, so a later key in the same parcel resolves to this object.
            int reservation = identityMap .reserve();
            SellerBankDetails sellerBankDetails = new SellerBankDetails();
            identityMap .put(reservation , sellerBankDetails);
            // Each readString here must line up with a writeString in write. Adding a field to one
            // method but not the other shifts every later value.
            String accountHolderName = parcel .readString();
            sellerBankDetails .accountHolderName = accountHolderName;
            String accountNumber = parcel .readString();
            sellerBankDetails .accountNumber = accountNumber;
            String ifscCode = parcel .readString();
            sellerBankDetails .ifscCode = ifscCode;
            String bankName = parcel .readString();
            sellerBankDetails .bankName = bankName;
            String accountType = parcel .readString();
            sellerBankDetails .accountType = accountType;
            String cancelledChequeUrl = parcel .readString();
            sellerBankDetails .cancelledChequeUrl = cancelledChequeUrl;
            identityMap .put(identity, sellerBankDetails);
            return sellerBankDetails;
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return  0;
    }

}
