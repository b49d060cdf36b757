/*
 * Holds one page of order summaries parsed by Gson, plus the next value from the response. The
 * next value is null when its key is absent.
 */
package tortalor.it.tortalor.order.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderPage {

    @SerializedName("orders")
    private List<OrderSummary> orders;

    @SerializedName("next")
    private String nextUrl;

    public List<OrderSummary> getOrders() {
        return orders;
    }

    public String getNextUrl() {
        return nextUrl;
    }
}
