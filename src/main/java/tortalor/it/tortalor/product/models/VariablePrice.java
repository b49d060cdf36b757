/*
 * Holds tiered pricing: price[i] is the price of tier i, and range[i] is the quantity at which
 * tier i+1 starts. It looks up the price for a quantity and builds tier labels and formatted
 * prices through AppUtils. The Parcel annotation lets it cross an Android Parcel.
 */
package tortalor.it.tortalor.product.models;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

import tortalor.it.tortalor.utils.AppUtils;

@Parcel
public class VariablePrice {

    @SerializedName("range")
    public int[] range;

    @SerializedName("price")
    public float[] price;

    public VariablePrice(int[] range, float[] price) {
        this.range = range;
        this.price = price;
    }

    public String priceRange() {

        // price must hold at least one entry, because price[0] is read in both branches.
        int length = price.length;
        if (length == 1) {

            return AppUtils.getInstance().formatPrice(price[0]);
        } else {
            String min = AppUtils.getInstance().formatPrice(price[0]);
            String max = AppUtils.getInstance().formatPrice(price[length - 1]);
            // Puts the last price first. For example, prices [100, 80, 60] give the formatted 60,
            // then " - ", then the formatted 100.
            return max + " - " + min;
        }


    }

    /**
     * Picks the first tier whose threshold exceeds qty; e.g. range [10, 50], qty 20 gives index 1.
     * If no threshold exceeds qty, the last tier is used.
     */
    public Float getPriceForQuantity(Integer qty) {

        int position = price.length - 1;
        for (int i = 0; i < range.length; i++) {
            Integer qtyRange = range[i];

            // The comparison is strict, so a quantity equal to a threshold goes to the next tier.
            // For example, range [10, 50] with qty 10 gives index 1, and qty 50 gives the last
            // index. qty is unboxed here, so it must not be null.
            if (qty < qtyRange) {
                position = i;
                break;
            }
        }

        return price[position];
    }

    public String getRange(int pos, int minQty) {
        // Tier 0 is labelled from minQty, and each later tier from the threshold before it. For
        // example, range [10, 50] with pos 2 gives "50+".
        return pos == 0 ? minQty + "+" : range[pos - 1] + "+";
    }

    public String getRangeString(int pos, int minQty) {

        // Only tier 0 can be singular, when minQty is 1 or less. For example, minQty 1 gives "1+
        // Item", and later tiers always say "Items".
        return pos == 0 ? (minQty > 1 ? minQty + "+ Items" : minQty + "+ Item") : range[pos - 1] + "+ Items";
    }

    public String getDisplayPrice(int pos) {
        return AppUtils.getInstance().formatPrice(price[pos]);
    }
}
