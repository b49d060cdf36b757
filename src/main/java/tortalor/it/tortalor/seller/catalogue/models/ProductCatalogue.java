/*
 * Holds a list response that Gson deserializes: a total count and the rows, where each row is a
 * catalogue entry with nested product details. The SerializedName annotations map JSON keys onto
 * the private fields, so Gson fills them directly and the classes only expose getters.
 * FulfilmentProductViewHolder reads these entries to show one order line each.
 */
package tortalor.it.tortalor.seller.catalogue.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductCatalogue {

    /**
     * Read from its own JSON key, separate from rows, so nothing here makes it equal to the size
     * of getProducts().
     */
    @SerializedName("count")
    private int count;
    /**
     * Filled from the JSON key "rows"; it stays null when that key is absent from the response.
     */
    @SerializedName("rows")
    private List<CatalogueEntry> products;

    public int getCount() {
        return count;
    }

    public List<CatalogueEntry> getProducts() {
        return products;
    }

    /**
     * One row of the response, carrying the seller price, the requested, accepted and rejected
     * quantities and a status string that callers compare case-insensitively.
     */
    public class CatalogueEntry {
        @SerializedName("id")
        private int id;
        /**
         * Mapped from the nested JSON object under the capitalised key "Product".
         */
        @SerializedName("Product")
        private ProductDetails productDetails;
        @SerializedName("sellerPrice")
        private float sellerPrice;
        @SerializedName("quantityAccepted")
        private int quantityAccepted;
        @SerializedName("quantityRequested")
        private int quantityRequested;
        @SerializedName("quantityRejected")
        private int quantityRejected;
        @SerializedName("status")
        private String status;
        /**
         * Kept as the raw string from "createdAt"; callers format it for display, as
         * FulfilmentProductViewHolder.bind does through AppUtils.formatDateTime.
         */
        @SerializedName("createdAt")
        private String time;

        public int getQuantityRequested() {
            return quantityRequested;
        }

        public float getSellerPrice() {
            return sellerPrice;
        }

        public ProductDetails getProductDetails() {
            return productDetails;
        }

        public int getId() {
            return id;
        }

        public int getQuantityAccepted() {
            return quantityAccepted;
        }

        public int getQuantityRejected() {
            return quantityRejected;
        }

        public String getStatus() {
            return status;
        }

        public String getTime() {
            return time;
        }

        public class ProductDetails {
            @SerializedName("id")
            private String id;
            @SerializedName("name")
            private String name;
            @SerializedName("image")
            private String image;
            /**
             * Field and getter keep this spelling while the JSON key is "sellerWarranty", so
             * renaming the field alone does not change what Gson reads.
             */
            @SerializedName("sellerWarranty")
            private String sellerWaranty;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getImage() {
                return image;
            }

            public String getSellerWaranty() {
                return sellerWaranty;
            }
        }
    }
}
