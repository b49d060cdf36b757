/*
 * Top-level Gson response for a product request, holding the main product and a list of related
 * multi-products.
 */
package tortalor.it.tortalor.product.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductResponse {

    @SerializedName("product")
    private Product product;

    @SerializedName("multiProducts")
    private List<Product> multiProducts;

    public Product getProduct() {

        return product;
    }

    public List<Product> getMultiProducts() {
        return multiProducts;
    }
}
