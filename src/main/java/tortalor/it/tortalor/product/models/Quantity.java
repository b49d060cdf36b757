/*
 * Parcelable quantity limits for a product, read from JSON, with helpers that turn each limit into
 * an item-count label.
 */
package tortalor.it.tortalor.product.models;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class Quantity {

    @SerializedName("min")
    public int min;

    @SerializedName("max")
    public int max;

    @SerializedName("step")
    public int step;

    public Quantity(int min, int max, int step) {
        this.min = min;
        this.max = max;
        this.step = step;
    }

    public String getMinQuantityString() {

        // Uses the plural only above 1, so 1 gives "1 item" and 0 gives "0 item". The max and step
        // labels follow the same rule.
        return min > 1 ? min + " items" : min + " item";
    }

    public String getMaxQuantityString() {

        return max > 1 ? max + " items" : max + " item";
    }

    public String getStepQuantityString() {

        return step > 1 ? step + " items" : step + " item";
    }

    /**
     * Ignores the object's fields and uses only the argument, so getItemString(3) returns "items".
     */
    public String getItemString(int min) {

        return min > 1 ? "items" : "item";
    }

}
