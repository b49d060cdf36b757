/*
 * Holds one line of additional product information text read from JSON.
 */
package tortalor.it.tortalor.product.models;

import com.google.gson.annotations.SerializedName;

public class ProductAdditionalInfo {

    @SerializedName("info")
    public String info;

}
