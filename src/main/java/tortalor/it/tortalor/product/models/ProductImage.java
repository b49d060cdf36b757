/*
 * Holds one image URL and a flag marking it as the product's default image.
 */
package tortalor.it.tortalor.product.models;

import com.google.gson.annotations.SerializedName;

public class ProductImage {

    @SerializedName("url")
    public String url;

    @SerializedName("default")
    public boolean isDefault;

}
