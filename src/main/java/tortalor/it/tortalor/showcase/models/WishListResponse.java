/*
 * Gson model of one seller's wishlist: the seller, that seller's wished products and a total
 * amount read from the reply rather than computed. The nested WishListSeller and WishListProduct
 * types are also the element classes WishListAdapter checks to choose header and product rows.
 */
package tortalor.it.tortalor.showcase.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import tortalor.it.tortalor.cart.models.CartPriceChange;
import tortalor.it.tortalor.product.models.Product;

public class WishListResponse {

    @SerializedName("totalAmount")
    private float totalAmount;

    @SerializedName("Seller")
    private WishListSeller seller;

    @SerializedName("Wishlist")
    private List<WishListProduct> wishListProducts;

    public WishListSeller getSeller() {
        return seller;
    }

    public List<WishListProduct> getWishListProducts() {
        return wishListProducts;
    }

    public float getTotalAmount() {
        return totalAmount;
    }

    /**
     * Seller details shown by header rows; the id is read from the "_id" key, and minOrder and
     * deliveryCharge stay 0 when the reply leaves them out.
     */
    public class WishListSeller {
        @SerializedName("_id")
        private String id;

        @SerializedName("name")
        private String name;

        @SerializedName("profilePictureUrl")
        private String profilePictureUrl;

        @SerializedName("minOrder")
        private int minOrder;

        @SerializedName("deliveryCharge")
        private float deliveryCharge;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getProfilePictureUrl() {
            return profilePictureUrl;
        }

        public int getMinOrder() {
            return minOrder;
        }

        public float getDeliveryCharge() {
            return deliveryCharge;
        }
    }

    /**
     * One wishlist entry keyed by "_id", carrying its own price and quantity next to the full
     * Product; infoChange holds a CartPriceChange and is null when the reply omits it.
     */
    public class WishListProduct {

        @SerializedName("_id")
        private String id;

        @SerializedName("price")
        private float price;

        @SerializedName("quantity")
        private int quantity;

        @SerializedName("Product")
        private Product product;

        @SerializedName("infoChange")
        private CartPriceChange infoChange;

        public float getPrice() {
            return price;
        }

        public int getQuantity() {
            return quantity;
        }

        public Product getProduct() {
            return product;
        }

        public String getId() {
            return id;
        }

        public CartPriceChange getInfoChange() {
            return infoChange;
        }
    }


}
