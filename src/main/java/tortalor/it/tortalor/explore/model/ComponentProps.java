/*
 * Holds the settings object of one page component as Gson reads it. Some fields are public and
 * others are read through getters. Primitive fields keep Java defaults when their key is missing,
 * so showcase and isAutoScroll become false and height becomes 0, while object fields become null.
 */
package tortalor.it.tortalor.explore.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import tortalor.it.tortalor.product.models.Product;

public class ComponentProps {

    @SerializedName("title")
    public String title;

    @SerializedName("text")
    public String text;

    @SerializedName("href")
    public String href;

    @SerializedName("rating")
    private String rating;

    @SerializedName("product")
    private Product product;

    @SerializedName("showcase")
    private boolean showcase;

    @SerializedName("review")
    private SellerReview review;

    @SerializedName("backgroundColor")
    private String backgroundColor;

    @SerializedName("height")
    private int height;

    @SerializedName("sellerDetails")
    private SellerDetails sellerDetails;

    /**
     * Read from the key "autoscroll", so renaming this field does not change parsing.
     */
    @SerializedName("autoscroll")
    public boolean isAutoScroll;

    @SerializedName("subType")
    public String subType;

    /**
     * Item list used by image-based components, each entry parsed as an ExploreItem.
     */
    @SerializedName("images")
    public List<ExploreItem> images;

    @SerializedName("products")
    public List<Product> products;

    public SellerDetails getSellerDetails() {
        return sellerDetails;
    }

    public String getRating() {
        return rating;
    }

    public Product getProduct() {
        return product;
    }

    public boolean isShowcase() {
        return showcase;
    }

    public SellerReview getReview() {
        return review;
    }

    public int getHeight() {
        return height;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }
}
