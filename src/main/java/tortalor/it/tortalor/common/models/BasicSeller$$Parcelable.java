/*
 * Carries a BasicSeller across an Android Parcel using Parceler's IdentityCollection, so an
 * instance met twice in one write is sent as a back-reference rather than copied again.
 * writeToParcel and CREATOR each start a fresh collection and delegate to the static write and
 * read. Those methods take the collection as a parameter, so one collection can be shared across a
 * larger object graph. Fields are reached by name through InjectionUtil, so the strings id and
 * name must match BasicSeller's private fields. read must also consume the strings in the order
 * write produced them.
 */
package tortalor.it.tortalor.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for BasicSeller that writes and reads an identity int, then the id and name
 * fields.
 */
public class BasicSeller$$Parcelable implements Parcelable, ParcelWrapper<BasicSeller> {
    private BasicSeller basicSeller;

    public static final Creator<BasicSeller$$Parcelable> CREATOR = new Creator<BasicSeller$$Parcelable>() {
        @Override
        public BasicSeller$$Parcelable createFromParcel(Parcel parcel) {
            return new BasicSeller$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public BasicSeller$$Parcelable[] newArray(int size) {
            return new BasicSeller$$Parcelable[size];
        }
    };

    public BasicSeller$$Parcelable(BasicSeller basicSeller) {
        this.basicSeller = basicSeller;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(basicSeller, parcel, flags, new IdentityCollection());
    }

    public static void write(BasicSeller basicSeller, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey returns -1 for an instance not yet written in this collection; a known instance
        // is written as its key alone, with no fields.
        int identity = identityMap.getKey(basicSeller);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            // put assigns and returns a new key, written ahead of the fields so read can register
            // the rebuilt instance under the same key.
            parcel.writeInt(identityMap.put(basicSeller));
            parcel.writeString((String) InjectionUtil.getField(String.class, BasicSeller.class, basicSeller, "id"));
            parcel.writeString((String) InjectionUtil.getField(String.class, BasicSeller.class, basicSeller, "name"));
        }
    }

    @Override
    public BasicSeller getParcel() {
        return basicSeller;
    }

    @Override
    public int describeContents() {
        // No special contents such as file descriptors are written, so the flag mask is 0.
        return 0;
    }

    public static BasicSeller read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        BasicSeller basicSeller;
        // A key already present means this instance was rebuilt earlier from the same parcel;
        // returning it keeps shared references shared.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            return (BasicSeller) identityMap.get(identity);
        }
        // The empty object is stored under a reserved slot before its fields are read, so a nested
        // read that points back to it can resolve.
        int key = identityMap.reserve();
        basicSeller = new BasicSeller();
        identityMap.put(key, basicSeller);
        InjectionUtil.setField(BasicSeller.class, basicSeller, "id", parcel.readString());
        InjectionUtil.setField(BasicSeller.class, basicSeller, "name", parcel.readString());
        // Maps the key taken from the parcel to the finished instance, so later back-references
        // carrying that key return this object.
        identityMap.put(identity, basicSeller);
        return basicSeller;
    }
}
