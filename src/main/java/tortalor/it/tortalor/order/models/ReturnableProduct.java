/*
 * Describes one product in a collection schedule's product list: id, name, image, quantity and the
 * last order time as a string. It also holds day counts from the daysLeft, returnInDays and
 * warrantyInDays keys. Quantity and the day counts are primitive ints, so a missing key reads 0.
 * For example, a product with daysLeft 4 and no warrantyInDays key reports 4 days left and 0
 * warranty days.
 */
package tortalor.it.tortalor.order.models;

import com.google.gson.annotations.SerializedName;

public class ReturnableProduct {

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("image")
    private String image;

    @SerializedName("quantity")
    private int quantity;

    @SerializedName("daysLeft")
    private int daysLeftToReturn;

    @SerializedName("lastOrderedAt")
    private String lastOrderedOn;

    @SerializedName("returnInDays")
    private int returnInDays;

    @SerializedName("warrantyInDays")
    private int warrantyInDays;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public int getQuantity() {
        return quantity;
    }

    public int getDaysLeftToReturn() {
        return daysLeftToReturn;
    }

    public String getLastOrderedOn() {
        return lastOrderedOn;
    }

    public int getReturnInDays() {
        return returnInDays;
    }

    public int getWarrantyInDays() {
        return warrantyInDays;
    }
}
