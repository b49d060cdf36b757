/*
 * Lets a ShipmentProduct cross an Android Parcel through Parceler. An IdentityCollection makes
 * sure each instance is written once, and later references reuse it by key. writeToParcel and
 * CREATOR start a fresh collection, while the static write and read take one from an enclosing
 * wrapper. Only selectedQuantity and selected are written. A restored object therefore keeps the
 * user's selection, while quantity, price, product, type, id and order stay at their defaults.
 */
package tortalor.it.tortalor.seller.shipments.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ShipmentProduct$$Parcelable implements Parcelable, ParcelWrapper<ShipmentProduct> {
	private ShipmentProduct shipmentProduct;
	/**
	 * Each createFromParcel reads one top-level ShipmentProduct with its own new
	 * IdentityCollection.
	 */
	public static final Parcelable.Creator<ShipmentProduct$$Parcelable> CREATOR = new Parcelable.Creator<ShipmentProduct$$Parcelable>() {
			@Override
			public ShipmentProduct$$Parcelable createFromParcel(Parcel parcel) {
				return new ShipmentProduct$$Parcelable(ShipmentProduct$$Parcelable.read(parcel, new IdentityCollection()));
			}

			@Override
			public ShipmentProduct$$Parcelable[] newArray(int size) {
				return new ShipmentProduct$$Parcelable[size];
			}
		};

	public ShipmentProduct$$Parcelable(ShipmentProduct shipmentProduct) {
		this.shipmentProduct = shipmentProduct;
	}

	@Override 
	public int describeContents() {
		return 0;
	}

	@Override 
	public void writeToParcel(Parcel parcel, int flags) {
		write(shipmentProduct, parcel, flags, new IdentityCollection());
	}

	public static void write(ShipmentProduct shipmentProduct, Parcel parcel, int flags, IdentityCollection identityCollection) {
		// An instance already written is referenced by its identity key only
		int identity = identityCollection.getKey(shipmentProduct);
		// -1 means not yet written in this collection. Any other key is written alone, so the
		// reader reuses the instance it already built.
		if (identity != -1) {
			parcel.writeInt(identity);
		} else {
			parcel.writeInt(identityCollection.put(shipmentProduct));
			// selectedQuantity goes before selected, and read must take them in that same order. A
			// Parcel has no field names to realign a mismatch.
			parcel.writeInt(shipmentProduct.getSelectedQuantity());
			// The boolean is stored as the int 1 or 0. read treats only 1 as true.
			parcel.writeInt(shipmentProduct.isSelected() ? 1 : 0);
		}
	}

	@Override 
	public ShipmentProduct getParcel() {
		return shipmentProduct;
	}

	public static ShipmentProduct read(Parcel parcel, IdentityCollection identityCollection) {
		int identity = parcel.readInt();
		// A known key returns the earlier instance. A key still only reserved refers to an object
		// mid-construction, and reading stops with an exception.
		if (identityCollection.containsKey(identity)) {
			if (identityCollection.isReserved(identity)) {
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return (ShipmentProduct) identityCollection.get(identity);
		} else {
			// The empty object is registered in a reserved slot before its fields are read, so the
			// collection already holds it while it is being filled.
			int reservation = identityCollection.reserve();
			ShipmentProduct shipmentProduct = new ShipmentProduct();
			identityCollection.put(reservation, shipmentProduct);
			shipmentProduct.setSelectedQuantity(parcel.readInt());
			shipmentProduct.setSelected(parcel.readInt() == 1);
			// Also stored under the key from the Parcel, so later references to that key return
			// this same instance.
			identityCollection.put(identity, shipmentProduct);
			return shipmentProduct;
		}
	}

}
