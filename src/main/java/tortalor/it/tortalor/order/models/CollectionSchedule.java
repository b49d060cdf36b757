/*
 * Maps a response carrying the next collection date, the products in it and a next value, which
 * getNextUrl returns. All three stay null when their keys are absent.
 */
package tortalor.it.tortalor.order.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CollectionSchedule {

    @SerializedName("nextCollectionDate")
    private String collectionDate;

    @SerializedName("products")
    private List<ReturnableProduct> products;

    @SerializedName("next")
    private String next;

    public CollectionSchedule() {
    }

    public String getCollectionDate() {
        return collectionDate;
    }

    public List<ReturnableProduct> getProducts() {
        return products;
    }

    public String getNextUrl() {
        return next;
    }
}
