/*
 * Holds one key/value pair of product details read from JSON.
 */
package tortalor.it.tortalor.product.models;

import com.google.gson.annotations.SerializedName;

public class ProductDetail {

    @SerializedName("key")
    public String key;

    @SerializedName("value")
    public String value;

}
