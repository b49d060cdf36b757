/*
 * Holds one page of exchange requests, read from the activeReturns key, and the next value. Both
 * are null when their keys are absent.
 */
package tortalor.it.tortalor.order.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReturnPage {

    @SerializedName("next")
    private String nextUrl;
    @SerializedName("activeReturns")
    private List<ExchangeRequest> products;

    public ReturnPage() {
    }

    public String getNextUrl() {
        return nextUrl;
    }

    public List<ExchangeRequest> getProducts() {
        return products;
    }
}
