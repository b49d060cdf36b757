/*
 * Lets a ShipmentDetails cross an Android Parcel through Parceler. Each instance is written once
 * per IdentityCollection, and repeats are written as their key. writeToParcel and CREATOR each use
 * a fresh IdentityCollection, while the static write and read accept one from an enclosing
 * wrapper. Every instance field is copied: breadth, payment mode, cash to collect, length, weight,
 * order value and height. A round trip therefore keeps the full package and payment description.
 */
package tortalor.it.tortalor.seller.shipments.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ShipmentDetails$$Parcelable implements Parcelable, ParcelWrapper<ShipmentDetails> {
	private ShipmentDetails shipmentDetails;
	/**
	 * Rebuilds one top-level ShipmentDetails per createFromParcel, with its own
	 * IdentityCollection.
	 */
	public static final Parcelable.Creator<ShipmentDetails$$Parcelable> CREATOR = new Parcelable.Creator<ShipmentDetails$$Parcelable>() {
			@Override
			public ShipmentDetails$$Parcelable createFromParcel(Parcel parcel) {
				return new ShipmentDetails$$Parcelable(ShipmentDetails$$Parcelable.read(parcel, new IdentityCollection()));
			}

			@Override
			public ShipmentDetails$$Parcelable[] newArray(int size) {
				return new ShipmentDetails$$Parcelable[size];
			}
		};

	public ShipmentDetails$$Parcelable(ShipmentDetails shipmentDetails) {
		this.shipmentDetails = shipmentDetails;
	}

	@Override 
	public int describeContents() {
		return 0;
	}

	@Override 
	public void writeToParcel(Parcel parcel, int flags) {
		write(shipmentDetails, parcel, flags, new IdentityCollection());
	}

	public static void write(ShipmentDetails shipmentDetails, Parcel parcel, int flags, IdentityCollection identityCollection) {
		// An instance already written is referenced by its identity key only
		int identity = identityCollection.getKey(shipmentDetails);
		// -1 means this object is not in the collection yet. Otherwise only its key is written, so
		// the reader returns the instance it already built.
		if (identity != -1) {
			parcel.writeInt(identity);
		} else {
			parcel.writeInt(identityCollection.put(shipmentDetails));
			// The seven writes must stay in the same order as the reads in read, breadth first and
			// height last. A Parcel is a flat stream with no field names, so swapping two floats
			// would silently swap their values.
			parcel.writeFloat(shipmentDetails.getBreadth());
			// writeString accepts null, and readString gives null back, so a missing payment mode
			// survives the round trip.
			parcel.writeString(shipmentDetails.getPaymentMode());
			parcel.writeFloat(shipmentDetails.getCashToCollect());
			parcel.writeFloat(shipmentDetails.getLength());
			parcel.writeFloat(shipmentDetails.getWeight());
			parcel.writeFloat(shipmentDetails.getOrderValue());
			parcel.writeFloat(shipmentDetails.getHeight());
		}
	}

	@Override 
	public ShipmentDetails getParcel() {
		return shipmentDetails;
	}

	public static ShipmentDetails read(Parcel parcel, IdentityCollection identityCollection) {
		int identity = parcel.readInt();
		// A known key is a back-reference. If that key is still only reserved, the object is
		// mid-construction and cannot be returned, so an exception is thrown.
		if (identityCollection.containsKey(identity)) {
			if (identityCollection.isReserved(identity)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return (ShipmentDetails) identityCollection.get(identity);
		} else {
			// Reserving a slot and storing the empty object there before reading fields registers
			// the instance while it is being filled.
			int reservation = identityCollection.reserve();
			ShipmentDetails shipmentDetails = new ShipmentDetails();
			identityCollection.put(reservation, shipmentDetails);
			shipmentDetails.setBreadth(parcel.readFloat());
			shipmentDetails.setPaymentMode(parcel.readString());
			shipmentDetails.setCashToCollect(parcel.readFloat());
			shipmentDetails.setLength(parcel.readFloat());
			shipmentDetails.setWeight(parcel.readFloat());
			shipmentDetails.setOrderValue(parcel.readFloat());
			shipmentDetails.setHeight(parcel.readFloat());
			// The object is also stored under the key from the Parcel, so later references to that
			// key in the same read return this instance.
			identityCollection.put(identity, shipmentDetails);
			return shipmentDetails;
		}
	}

}
