/*
 * One cart entry as Gson parses it, with each JSON key bound through @SerializedName, so the field
 * names can change but the quoted keys must not.
 */
package tortalor.it.tortalor.cart.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import tortalor.it.tortalor.product.models.Product;
import tortalor.it.tortalor.product.models.Seller;

public class CartItem {

    @SerializedName(value = "_id")
    public String id;

    @SerializedName(value = "quantity")
    public int quantity;

    /**
     * The price comes in as a string, and CartProductViewHolder parses it with Float.valueOf for
     * multi-products.
     */
    @SerializedName(value = "price")
    public String price;

    @SerializedName(value = "Product")
    public Product product;

    /**
     * These are nested entries of the same type, read when the product is a multi-product.
     */
    @SerializedName(value = "multiProducts")
    public List<CartItem> multiProducts;

    @SerializedName(value = "Seller")
    public Seller seller;

    @SerializedName(value = "infoChange")
    public CartPriceChange cartPriceChange;

}
