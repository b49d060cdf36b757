package tortalor.it.tortalor.explore.model;

import com.google.gson.annotations.SerializedName;

public enum ComponentType {
    /**
     * The annotation strings drive parsing, so changing one breaks the match for existing JSON,
     * while renaming a constant is free.
     */
    @SerializedName("slider")
    SLIDER,

    @SerializedName("brands")
    BRANDS,

    @SerializedName("category")
    CATEGORY,

    @SerializedName("banner-list")
    BANNER_LIST,

    @SerializedName("products-two")
    PRODUCTS_TWO,

    /**
     * JSON spells the number out ("grid-three") while the constant uses a digit; GRID_2, GRID_4
     * and GRID_5 follow the same pattern.
     */
    @SerializedName("grid-three")
    GRID_3,

    @SerializedName("grid-four")
    GRID_4,

    @SerializedName("grid-two")
    GRID_2,

    @SerializedName("grid-two-alt")
    GRID_2_ALT,

    @SerializedName("basic-list")
    BASIC_LIST,

    @SerializedName("youtube")
    YOUTUBE,

    @SerializedName("gst")
    GST,

    @SerializedName("buyer-category")
    BUYER_CATEGORY,

    @SerializedName("product-list")
    PRODUCT_LIST,

    @SerializedName("seller")
    SELLER,

    @SerializedName("seller-with-banner")
    SELLER_WITH_BANNER,

    @SerializedName("title-desc")
    TITLE_DESC,

    @SerializedName("divider")
    DIVIDER,

    @SerializedName("tag-list")
    TAG_LIST,

    @SerializedName("tag-grid")
    TAG_GRID,

    @SerializedName("seller-summary")
    SELLER_SUMMARY,

    @SerializedName("title")
    TITLE,

    @SerializedName("parallax-header")
    PARALLAX_HEADER,

    @SerializedName("staggered-grid")
    STAGGERED_GRID,

    @SerializedName("title-large")
    TITLE_LARGE,

    @SerializedName("steps")
    STEPS,

    @SerializedName("seller-summary-with-products")
    SELLER_SUMMARY_WITH_PRODUCTS,

    @SerializedName("product")
    PRODUCT,

    @SerializedName("seller-showcase")
    SELLER_SHOWCASE,

    @SerializedName("view-more")
    VIEW_MORE,

    @SerializedName("rating")
    RATING,

    @SerializedName("review")
    REVIEW,

    @SerializedName("write-review")
    WRITE_REVIEW,

    @SerializedName("category-banner")
    CATEGORY_BANNER,

    @SerializedName("grid-five")
    GRID_5,


}
