/*
 * Lets a CourierPartner cross an Android Parcel through Parceler. An IdentityCollection makes sure
 * each instance is written once, and later references reuse it by key. writeToParcel and
 * CREATOR.createFromParcel each start a fresh IdentityCollection. The static write and read
 * methods take one from the caller, so an enclosing wrapper can share it. Only the selected flag
 * is written. A restored object therefore carries the user's choice, while rating, image, price,
 * expectedDate, name and both ids stay at their defaults.
 */
package tortalor.it.tortalor.seller.shipments.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class CourierPartner$$Parcelable implements Parcelable, ParcelWrapper<CourierPartner> {
	private CourierPartner courierPartner;
	/**
	 * Android calls CREATOR to rebuild the wrapper. Each createFromParcel reads one top-level
	 * object with its own new IdentityCollection.
	 */
	public static final Parcelable.Creator<CourierPartner$$Parcelable> CREATOR = new Parcelable.Creator<CourierPartner$$Parcelable>() {
			@Override
			public CourierPartner$$Parcelable createFromParcel(Parcel parcel) {
				return new CourierPartner$$Parcelable(CourierPartner$$Parcelable.read(parcel, new IdentityCollection()));
			}

			@Override
			public CourierPartner$$Parcelable[] newArray(int size) {
				return new CourierPartner$$Parcelable[size];
			}
		};

	public CourierPartner$$Parcelable(CourierPartner courierPartner) {
		this.courierPartner = courierPartner;
	}

	@Override 
	public int describeContents() {
		return 0;
	}

	@Override 
	public void writeToParcel(Parcel parcel, int flags) {
		write(courierPartner, parcel, flags, new IdentityCollection());
	}

	public static void write(CourierPartner courierPartner, Parcel parcel, int flags, IdentityCollection identityCollection) {
		// An instance already written is referenced by its identity key only
		int identity = identityCollection.getKey(courierPartner);
		// getKey returns -1 for an object not yet written in this collection. Any other value
		// means it was written before, so only its key goes out, and the reader hands back that
		// same instance.
		if (identity != -1) {
			parcel.writeInt(identity);
		} else {
			parcel.writeInt(identityCollection.put(courierPartner));
			// The boolean travels as an int, 1 for true and 0 for false. read treats only 1 as
			// true.
			parcel.writeInt(courierPartner.isSelected() ? 1 : 0);
		}
	}

	@Override 
	public CourierPartner getParcel() {
		return courierPartner;
	}

	public static CourierPartner read(Parcel parcel, IdentityCollection identityCollection) {
		// The first int is always the identity key, for both a back-reference and a new object.
		int identity = parcel.readInt();
		if (identityCollection.containsKey(identity)) {
			// A key that is reserved but not yet filled points to an object that is still being
			// built. Reading stops with an exception instead of returning a half-made value.
			if (identityCollection.isReserved(identity)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return (CourierPartner) identityCollection.get(identity);
		} else {
			// The reader reserves its own slot and stores the empty object there before reading
			// fields. The object is then also stored under the key read from the Parcel, so any
			// later reference with that key returns this same instance.
			int reservation = identityCollection.reserve();
			CourierPartner courierPartner = new CourierPartner();
			identityCollection.put(reservation, courierPartner);
			courierPartner.setSelected(parcel.readInt() == 1);
			identityCollection.put(identity, courierPartner);
			return courierPartner;
		}
	}

}
