/*
 * Writes a VariablePrice to an Android Parcel and reads it back for Parceler. An
 * IdentityCollection lets a repeated instance be written as its handle only. Each array is written
 * as a length followed by its values, with -1 standing for a null array. read consumes the range
 * array before the price array to match write.
 */
package tortalor.it.tortalor.product.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

@SuppressWarnings("unused")
public class VariablePrice$$Parcelable implements Parcelable, ParcelWrapper<VariablePrice> {
    private VariablePrice variablePrice;

    public VariablePrice$$Parcelable(VariablePrice variablePrice) {
        this.variablePrice = variablePrice;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(variablePrice, parcel, flags, new IdentityCollection());
    }

    public static void write(VariablePrice variablePrice, Parcel parcel, int flags, IdentityCollection identityMap) {
        // -1 means this instance has not been written in this pass.
        int nextHandle = identityMap.getKey(variablePrice);
        if (nextHandle != -1) {
            parcel.writeInt(nextHandle);
        } else {
            // The handle comes first, then the range array, then the price array. read expects
            // this order.
            parcel.writeInt(identityMap.put(variablePrice));
            // -1 is written as the length to mark a null array. An empty array writes 0 and no
            // values.
            if (variablePrice.range == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(variablePrice.range.length);
                for (int value : variablePrice.range) {
                    parcel.writeInt(value);
                }
            }
            // The price array uses the same -1 null marker, with its values written as floats.
            if (variablePrice.price == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(variablePrice.price.length);
                for (float value : variablePrice.price) {
                    parcel.writeFloat(value);
                }
            }
        }
    }

    @Override
    public VariablePrice getParcel() {
        return variablePrice;
    }

    public static final Creator<VariablePrice$$Parcelable> CREATOR = new Creator<VariablePrice$$Parcelable>() {
        public VariablePrice$$Parcelable createFromParcel(Parcel parcel) {
            return new VariablePrice$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public VariablePrice$$Parcelable[] newArray(int size) {
            return new VariablePrice$$Parcelable[size];
        }
    };

    @SuppressWarnings("WrongConstant")
    public static VariablePrice read(Parcel parcel, IdentityCollection identityMap) {
        VariablePrice variablePrice;
        // The first int is always a handle, whether the instance is new or a repeat.
        int nextHandle = parcel.readInt();
        if (identityMap.containsKey(nextHandle)) {
            // A reserved slot with no object yet means a loop back to an instance still being
            // built.
            if (identityMap.isReserved(nextHandle)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            variablePrice = (VariablePrice) identityMap.get(nextHandle);
        } else {
            // Reserves a slot so that a nested read of this same handle is detected as a loop.
            int handle = identityMap.reserve();
            int rangeLength = parcel.readInt();
            // A negative length gives null, and the loop below runs zero times. For example, -1
            // gives null and 0 gives an empty array.
            int[] range = rangeLength < 0 ? null : new int[rangeLength];
            for (int i = 0; i < rangeLength; i++) {
                range[i] = parcel.readInt();
            }
            int priceLength = parcel.readInt();
            float[] price = priceLength < 0 ? null : new float[priceLength];
            for (int i = 0; i < priceLength; i++) {
                price[i] = parcel.readFloat();
            }
            variablePrice = new VariablePrice(range, price);
            identityMap.put(handle, variablePrice);
            // Stores the object under both the reserved slot and the handle read from the parcel.
            identityMap.put(nextHandle, variablePrice);
        }
        return variablePrice;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
