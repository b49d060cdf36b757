/*
 * Price-change details for one cart item. Gson parses them from JSON, and the @Parcel annotation
 * lets Parceler pass them between screens.
 */
package tortalor.it.tortalor.cart.models;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class CartPriceChange {

    @SerializedName(value = "priceChangeFlag")
    public boolean priceChangeFlag;

    @SerializedName(value = "unavailable")
    public boolean unavailable;

    /**
     * The sign carries the direction: CartProductViewHolder treats a positive value as an
     * increase.
     */
    @SerializedName(value = "priceChangeAmount")
    public float priceChangeAmount;

}
