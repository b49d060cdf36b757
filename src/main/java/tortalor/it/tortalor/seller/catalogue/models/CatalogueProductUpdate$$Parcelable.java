/*
 * Converts CatalogueProductUpdate to and from an Android Parcel. write and read are static so that
 * the VariablePrice and Quantity wrappers can share one IdentityCollection. An object already
 * written is emitted as just its key, and read returns the instance already built for that key.
 * read consumes the fields in exactly the sequence write emits them. Adding or moving a field
 * means changing both methods together, or later values are read from the wrong position. CREATOR
 * rebuilds a wrapper from a parcel, and getParcel returns the wrapped object.
 */
package tortalor.it.tortalor.seller.catalogue.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

import tortalor.it.tortalor.product.models.Quantity;
import tortalor.it.tortalor.product.models.Quantity$$Parcelable;
import tortalor.it.tortalor.product.models.VariablePrice;
import tortalor.it.tortalor.product.models.VariablePrice$$Parcelable;

public class CatalogueProductUpdate$$Parcelable implements Parcelable, ParcelWrapper<CatalogueProductUpdate> {
    private CatalogueProductUpdate catalogueProductUpdate$$0;
    public static final Creator<CatalogueProductUpdate$$Parcelable> CREATOR = new Creator<CatalogueProductUpdate$$Parcelable>() {
        @Override
        public CatalogueProductUpdate$$Parcelable createFromParcel(Parcel parcel$$5) {
            // Each top-level read starts a fresh IdentityCollection, so shared instances are
            // tracked only within one parcel.
            return new CatalogueProductUpdate$$Parcelable(CatalogueProductUpdate$$Parcelable.read(parcel$$5, new IdentityCollection()));
        }

        @Override
        public CatalogueProductUpdate$$Parcelable[] newArray(int size) {
            return new CatalogueProductUpdate$$Parcelable[size];
        }
    };

    public CatalogueProductUpdate$$Parcelable(CatalogueProductUpdate catalogueProductUpdate$$2) {
        this.catalogueProductUpdate$$0 = catalogueProductUpdate$$2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        CatalogueProductUpdate$$Parcelable.write(this.catalogueProductUpdate$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(CatalogueProductUpdate catalogueProductUpdate$$1, Parcel parcel$$1, int flags, IdentityCollection identity$$0) {
        // getKey returns -1 when this object has not been written yet in this parcel. Otherwise
        // only the existing key is written and the fields are skipped, so repeated references are
        // not written twice.
        int identityHash$$0 = identity$$0.getKey(catalogueProductUpdate$$1);
        if (identityHash$$0 != -1) {
            parcel$$1.writeInt(identityHash$$0);
        } else {
            // put assigns a new key. The key is written first so that read can tell a first
            // occurrence from a back-reference.
            parcel$$1.writeInt(identity$$0.put(catalogueProductUpdate$$1));
            parcel$$1.writeString(catalogueProductUpdate$$1.getId());
            parcel$$1.writeString(catalogueProductUpdate$$1.getName());
            parcel$$1.writeString(catalogueProductUpdate$$1.getImageUrl());
            parcel$$1.writeString(catalogueProductUpdate$$1.getProductId());
            VariablePrice$$Parcelable.write(catalogueProductUpdate$$1.getVariablePrice(), parcel$$1, flags, identity$$0);
            Quantity$$Parcelable.write(catalogueProductUpdate$$1.getQuantity(), parcel$$1, flags, identity$$0);
            // Booleans go into the parcel as int 1 for true and 0 for false.
            parcel$$1.writeInt(catalogueProductUpdate$$1.isUnavailable() ? 1 : 0);
            parcel$$1.writeInt(catalogueProductUpdate$$1.getPosition());
            VariablePrice$$Parcelable.write(catalogueProductUpdate$$1.getShowcaseVariablePrice(), parcel$$1, flags, identity$$0);
            Quantity$$Parcelable.write(catalogueProductUpdate$$1.getShowcaseQuantity(), parcel$$1, flags, identity$$0);
            parcel$$1.writeInt(catalogueProductUpdate$$1.isShowcaseUnavailable() ? 1 : 0);
            // The nullable GST rate gets a marker int first. -1 means null and nothing follows; 1
            // means a float follows. Example: 18.0 writes 1 then 18.0, and null writes only -1.
            if (catalogueProductUpdate$$1.getGst() == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(1);
                parcel$$1.writeFloat(catalogueProductUpdate$$1.getGst().floatValue());
            }
            parcel$$1.writeString(catalogueProductUpdate$$1.getHsn());
        }
    }

    @Override
    public CatalogueProductUpdate getParcel() {
        return this.catalogueProductUpdate$$0;
    }

    public static CatalogueProductUpdate read(Parcel parcel$$3, IdentityCollection identity$$2) {
        Float float$$0;
        boolean showcaseUnavailable = false;
        int key = parcel$$3.readInt();
        // A known key is a back-reference. If the key is only reserved, that object is still being
        // built higher up the call chain, and handing it out would expose an incomplete value, so
        // the read stops with an exception.
        if (identity$$2.containsKey(key)) {
            if (identity$$2.isReserved(key)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (CatalogueProductUpdate) identity$$2.get(key);
        } else {
            // Reserving the key before the nested reads marks this instance as in progress for the
            // check above.
            int key2 = identity$$2.reserve();
            String string$$1 = parcel$$3.readString();
            String string$$2 = parcel$$3.readString();
            String string$$3 = parcel$$3.readString();
            String string$$4 = parcel$$3.readString();
            VariablePrice variablePrice$$1 = VariablePrice$$Parcelable.read(parcel$$3, identity$$2);
            Quantity quantity$$1 = Quantity$$Parcelable.read(parcel$$3, identity$$2);
            boolean unavailable = parcel$$3.readInt() == 1;
            int int$$1 = parcel$$3.readInt();
            VariablePrice variablePrice$$2 = VariablePrice$$Parcelable.read(parcel$$3, identity$$2);
            Quantity quantity$$2 = Quantity$$Parcelable.read(parcel$$3, identity$$2);
            if (parcel$$3.readInt() == 1) {
                showcaseUnavailable = true;
            }

            // Any negative marker reads as null; otherwise a float follows, matching the -1/1
            // scheme in write.
            if (parcel$$3.readInt() < 0) {
                float$$0 = null;
            } else {
                float$$0 = Float.valueOf(parcel$$3.readFloat());
            }

            String string$$5 = parcel$$3.readString();

            // The object is created only after every value is read, because the constructor takes
            // all fields; the reserved key covers the time before that. It is stored under both
            // keys so that later back-references resolve to it.
            CatalogueProductUpdate catalogueProductUpdate$$0 = new CatalogueProductUpdate(string$$1, string$$2, string$$3, string$$4, variablePrice$$1, quantity$$1, unavailable, int$$1, variablePrice$$2, quantity$$2, showcaseUnavailable, float$$0, string$$5);
            identity$$2.put(key2, catalogueProductUpdate$$0);
            identity$$2.put(key, catalogueProductUpdate$$0);

            return catalogueProductUpdate$$0;
        }
    }
}
