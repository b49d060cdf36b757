/*
 * Gson model of an interest list reply: a list of items, each holding a quantity, a unit price and
 * a nested product with id, name and image.
 */
package tortalor.it.tortalor.showcase.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InterestListResponse {

    @SerializedName("InterestProducts")
    private List<InterestProductItem> interestProducts;

    public List<InterestProductItem> getInterestProducts() {
        return interestProducts;
    }

    public class InterestProductItem {

        @SerializedName("quantity")
        private int quantity;

        @SerializedName("price")
        private float price;

        @SerializedName("Product")
        private ProductInfo interestProductDetails;

        public int getQuantity() {
            return quantity;
        }


        /**
         * Computes the line total on each call instead of reading one from the reply; price 2.5
         * with quantity 4 gives 10.0, and a missing price or quantity stays 0, so the total
         * becomes 0.
         */
        public float getAmount() {
            return price * quantity;
        }


        public ProductInfo getInterestProductDetails() {
            return interestProductDetails;
        }

        public class ProductInfo {
            @SerializedName("id")
            private String id;

            @SerializedName("name")
            private String name;

            @SerializedName("image")
            private String image;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getImage() {
                return image;
            }
        }

    }


}
