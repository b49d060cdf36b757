/*
 * Models a product read from JSON by Gson: its images, details, categories, multi-product data and
 * two seller lists. A runtime showcase flag picks which seller list every seller-based getter
 * reads, either showcaseSellers or sellers. Most price, quantity, warranty and name getters take
 * element 0 of the chosen list, then element 0 of that seller's price data. So both lists must be
 * non-empty when used, and setShowcase should run before setSellers and before any reads.
 */
package tortalor.it.tortalor.product.models;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Product {

    @SerializedName("_id")
    public String id;

    @SerializedName("mrp")
    public float mrp;

    @SerializedName("name")
    public String name;

    @SerializedName("gst")
    public String gst;

    @SerializedName("unavailable")
    public Boolean unavailable = false;

    @SerializedName("additionalInfo")
    public List<ProductAdditionalInfo> productAdditionalInfo;

    @SerializedName("productWarranty")
    public String productWarranty;

    @SerializedName("newlyAdded")
    public boolean isNewlyAdded;

    @SerializedName("category")
    public List<String> category;

    @SerializedName("subCategory")
    public List<String> subCategory;

    /**
     * Only one of these two lists is used at a time, chosen by isShowcase().
     */
    @SerializedName("sellers")
    private List<Seller> sellers;

    @SerializedName("showcaseSellers")
    private List<Seller> showcaseSellers;

    @SerializedName("images")
    public List<ProductImage> images;

    @SerializedName("details")
    public List<ProductDetail> productDetails;

    @SerializedName("video")
    public VideoInfo video;

    @SerializedName("hsn")
    public String hsn;

    @SerializedName("multiProduct")
    private boolean multiProduct;

    @SerializedName("multiProductTags")
    private List<MultiProductTag> multiProductTags;

    @SerializedName("multiProductData")
    private MultiProductInfo multiProductInfo;

    /**
     * This count has no JSON name and is set only through setMultiProductSelectedCount.
     */
    private int multiProductSelectedCount;

    @SerializedName("href")
    private String href;

    /**
     * Stores into whichever list the current showcase flag selects. Calling setShowcase afterwards
     * switches the getters to the other list, which this call left unchanged.
     */
    public void setSellers(List<Seller> allSellers) {
        if (isShowcase()) {
            this.showcaseSellers = allSellers;
        } else {
            this.sellers = allSellers;
        }
    }


    public String getHref() {
        // Falls back to a path built from the id when href is null or empty. For example, id "abc"
        // gives "product/abc".
        if (!TextUtils.isEmpty(href)) {
            return href;
        } else {
            return "product/" + id;
        }
    }

    /**
     * Takes the first seller of the active list and throws if that list is empty.
     */
    public Seller getSeller() {

        final List<Seller> sellers = isShowcase() ? showcaseSellers : this.sellers;
        return sellers.get(0);
    }

    public List<Seller> getSellers() {
        return isShowcase() ? showcaseSellers : sellers;
    }

    public String getWarranty() {

        final List<Seller> sellers = isShowcase() ? showcaseSellers : this.sellers;
        return sellers.get(0).sellerWarranty;
    }

    /**
     * Reads the first price-data entry of the first seller. getQuantity and getDisplayPrice follow
     * the same path.
     */
    public VariablePrice getVariablePrice() {
        return isShowcase() ? showcaseSellers.get(0).sellerPriceDataList.get(0).variablePrice :
                sellers.get(0).sellerPriceDataList.get(0).variablePrice;
    }

    /**
     * position indexes the active seller list, but the lookup still reads only that seller's first
     * price-data entry.
     */
    public VariablePrice getVariablePriceForSeller(int position) {
        return isShowcase() ? showcaseSellers.get(position).sellerPriceDataList.get(0).variablePrice :
                sellers.get(position).sellerPriceDataList.get(0).variablePrice;
    }

    public Quantity getQuantity() {
        return isShowcase() ? showcaseSellers.get(0).sellerPriceDataList.get(0).quantity :
                sellers.get(0).sellerPriceDataList.get(0).quantity;
    }

    public Quantity getQuantityForSeller(int position) {
        return isShowcase() ? showcaseSellers.get(position).sellerPriceDataList.get(0).quantity :
                sellers.get(position).sellerPriceDataList.get(0).quantity;
    }

    /**
     * Returns only the first category and throws if the list is empty. getSubCategory does the
     * same.
     */
    public String getCategory() {

        return category.get(0);
    }

    public String getSubCategory() {

        return subCategory.get(0);
    }

    public String getSellerName() {
        final List<Seller> sellers = isShowcase() ? showcaseSellers : this.sellers;
        return sellers.get(0).name;
    }

    /**
     * Returns null only when the list is empty. Otherwise it returns a default-flagged image, or
     * the first image if none is flagged.
     */
    public ProductImage getProductImage() {

        if (images.isEmpty()) {
            return null;
        } else {
            ProductImage productImage = null;
            // The loop does not break, so when several images are flagged default, the last
            // flagged one wins.
            for (ProductImage image : images) {
                if (image.isDefault) {
                    productImage = image;
                }
            }

            return productImage == null ? images.get(0) : productImage;
        }
    }

    public PriceDisplay getDisplayPrice() {
        final List<Seller> sellers = isShowcase() ? showcaseSellers : this.sellers;
        return isShowcase() ? showcaseSellers.get(0).sellerPriceDataList.get(0).displayPrice :
                sellers.get(0).sellerPriceDataList.get(0).displayPrice;
    }

    public int getMinOrderQuantity() {

        // Starts from the first seller's minimum, then scans every seller in the active list for a
        // lower one. For example, minimums 5, 2 and 8 give 2.
        int minQty = getSeller().sellerPriceDataList.get(0).quantity.min;

        final List<Seller> sellers = isShowcase() ? showcaseSellers : this.sellers;

        for (Seller seller : sellers) {
            if (minQty > seller.sellerPriceDataList.get(0).quantity.min) {
                minQty = seller.sellerPriceDataList.get(0).quantity.min;
            }
        }

        return minQty;
    }

    public boolean isMultiProduct() {
        return multiProduct;
    }

    /**
     * Can only turn the flag on; nothing in this class sets it back to false.
     */
    public void setMultiProduct() {
        this.multiProduct = true;
    }

    public List<MultiProductTag> getMultiProductTags() {
        return multiProductTags;
    }

    public MultiProductInfo getMultiProductInfo() {
        return multiProductInfo;
    }

    public void setMultiProductSelectedCount(int multiProductSelectedCount) {
        this.multiProductSelectedCount = multiProductSelectedCount;
    }

    public int getMultiProductSelectedCount() {
        return multiProductSelectedCount;
    }

    public String getHsn() {
        return hsn;
    }

    public void setHsn(String hsn) {
        this.hsn = hsn;
    }


    public String getGst() {
        return gst;
    }

    public void setGst(String gst) {
        this.gst = gst;
    }

    /**
     * Starts false, so a new product reads the sellers list until setShowcase(true) is called.
     */
    private boolean showcase = false;

    public boolean isShowcase() {
        return showcase;
    }

    public void setShowcase(boolean showCase) {
        this.showcase = showCase;
    }


    /**
     * Inner class carrying the multi-product minimum quantity and minimum price from the
     * multiProductData JSON object.
     */
    public class MultiProductInfo {
        @SerializedName("minQuantity")
        private int minQuantity;

        @SerializedName("minPrice")
        private float minPrice;

        public int getMinQuantity() {
            return minQuantity;
        }

        public void setMinQuantity(int minQuantity) {
            this.minQuantity = minQuantity;
        }

        public float getMinPrice() {
            return minPrice;
        }
    }

    /**
     * Inner class for one multi-product tag from JSON: a price, a minimum quantity, a step and an
     * availability flag.
     */
    public class MultiProductTag {

        @SerializedName("price")
        private float price;

        @SerializedName("minQuantity")
        private int minQuantity;

        @SerializedName("step")
        private int step;

        @SerializedName("unavailable")
        private boolean unavailable;

        public float getPrice() {
            return price;
        }

        public int getMinQuantity() {
            return minQuantity;
        }

        public int getStep() {
            return step;
        }

        public boolean isUnavailable() {
            return unavailable;
        }

        public void setUnavailable(boolean unavailable) {
            this.unavailable = unavailable;
        }
    }
}
