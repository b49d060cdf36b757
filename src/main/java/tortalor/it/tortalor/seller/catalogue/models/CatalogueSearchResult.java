/*
 * Models one page of catalogue search results as Gson reads them. It holds the total hit count,
 * the page number, the products on the page and the filter groups from the aggregations key. Each
 * CatalogueProduct carries the regular and showcase prices, quantities and availability flags,
 * along with GST, HSN and the nested Product. Unlike the order models it has setters, so a loaded
 * product can be changed in place.
 */
package tortalor.it.tortalor.seller.catalogue.models;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

import tortalor.it.tortalor.product.models.Product;
import tortalor.it.tortalor.product.models.Quantity;
import tortalor.it.tortalor.product.models.VariablePrice;
import tortalor.it.tortalor.search.models.FilterGroup;

public class CatalogueSearchResult {
    @SerializedName("total")
    private int total;

    @SerializedName("page")
    private int page;

    @SerializedName("products")
    private List<CatalogueProduct> products;

    @SerializedName("aggregations")
    private List<FilterGroup> filters;

    public int getTotal() {
        return total;
    }

    public List<CatalogueProduct> getProducts() {
        return products;
    }

    /**
     * Sorts the stored list in place with FilterGroup.AggregationComparator on every call and
     * returns that same list, so callers share the sorted order. An empty list is returned as is.
     * If the aggregations key was absent, filters is null and the isEmpty call throws.
     */
    public List<FilterGroup> getFilters() {
        if (!this.filters.isEmpty()) {
            Collections.sort(this.filters, new FilterGroup.AggregationComparator());
        }
        return this.filters;
    }

    public int getPage() {
        return page;
    }

    public class CatalogueProduct {
        /**
         * The catalogue entry's id comes from the JSON key _id. The Product object under the
         * Product key is a separate object.
         */
        @SerializedName("_id")
        private String id;

        @SerializedName("unavailable")
        private boolean unavailable;

        @SerializedName("variablePrice")
        private VariablePrice variablePrice;

        @SerializedName("quantity")
        private Quantity quantity;

        @SerializedName("showcaseVariablePrice")
        private VariablePrice showcaseVariablePrice;

        @SerializedName("showcaseQuantity")
        private Quantity showcaseQuantity;

        @SerializedName("Product")
        private Product productDetails;

        @SerializedName("showcaseUnavailable")
        private boolean showcaseUnavailable;

        /**
         * gst is a boxed Float so that a missing rate stays null. It has a setter, like the price,
         * quantity and availability fields, while id and productDetails can only be read.
         */
        @SerializedName("gst")
        private Float gst;

        @SerializedName("hsn")
        private String hsn;

        public VariablePrice getVariablePrice() {
            return variablePrice;
        }

        public VariablePrice getShowcaseVariablePrice() {
            return showcaseVariablePrice;
        }

        public Quantity getQuantity() {
            return quantity;
        }

        public Quantity getShowcaseQuantity() {
            return showcaseQuantity;
        }

        public boolean isShowcaseUnavailable() {
            return showcaseUnavailable;
        }

        public Product getProductDetails() {
            return productDetails;
        }

        public boolean isUnavailable() {
            return unavailable;
        }

        public void setUnavailable(boolean unavailable) {
            this.unavailable = unavailable;
        }

        public String getId() {
            return id;
        }

        public void setVariablePrice(VariablePrice variablePrice) {
            this.variablePrice = variablePrice;
        }

        public void setShowcaseVariablePrice(VariablePrice showcaseVariablePrice) {
            this.showcaseVariablePrice = showcaseVariablePrice;
        }

        public void setShowcaseUnavailable(boolean showcaseUnavailable) {
            this.showcaseUnavailable = showcaseUnavailable;
        }

        public void setQuantity(Quantity quantity) {
            this.quantity = quantity;
        }

        public void setShowcaseQuantity(Quantity showcaseQuantity) {
            this.showcaseQuantity = showcaseQuantity;
        }

        public void setGst(Float gst) {
            this.gst = gst;
        }

        public void setHsn(String hsn) {
            this.hsn = hsn;
        }

        public Float getGst() {
            return gst;
        }

        public String getHsn() {
            return hsn;
        }
    }
}
