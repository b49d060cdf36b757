/*
 * Carries the short form of an order as Gson reads it: id, image URLs, item count, total amount,
 * creation time, user name and payment status. Every value comes straight from its JSON key. Only
 * itemCount is primitive and reads 0 when absent; the rest stay null.
 */
package tortalor.it.tortalor.order.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderSummary {

    @SerializedName("id")
    private String orderId;

    @SerializedName("images")
    private List<String> imageUrls;

    @SerializedName("numItems")
    private int itemCount;

    @SerializedName("totalAmount")
    private String totalAmount;

    @SerializedName("createdAt")
    private String orderTime;

    @SerializedName("userName")
    private String username;

    @SerializedName("paymentStatus")
    private String paymentStatus;

    public String getOrderId() {
        return orderId;
    }

    public int getItemCount() {
        return itemCount;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public String getUsername() {
        return username;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }

}
