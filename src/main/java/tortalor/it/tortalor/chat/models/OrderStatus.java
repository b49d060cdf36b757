/*
 * Read-only holder for an order's id, status and expected delivery date, filled by Gson through
 * the SerializedName keys. Any key absent from the JSON leaves its field null.
 */
package tortalor.it.tortalor.chat.models;

import com.google.gson.annotations.SerializedName;

public class OrderStatus {

    @SerializedName("id")
    private String id;
    @SerializedName("status")
    private String status;
    @SerializedName("expectedDeliveryDate")
    private String expectedDeliveryDate;

    public OrderStatus() {
    }

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public String getExpectedDeliveryDate() {
        return expectedDeliveryDate;
    }

}
