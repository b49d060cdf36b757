/*
 * Holds one entry inside a component, such as an image, a tile or a video, with its link, texts,
 * colours, prices and layout hints. Most fields are private with getters; src, href and spanIndex
 * also have setters so callers can adjust them after parsing. POSITION_TOP and POSITION_BOTTOM
 * name the values textPosition is compared with. The SPAN_INDEX constants name the two valid span
 * slots and the unset marker.
 */
package tortalor.it.tortalor.explore.model;

import com.google.gson.annotations.SerializedName;

public class ExploreItem {

    public static final String POSITION_TOP = "top";
    public static final String POSITION_BOTTOM = "bottom";

    public static final int SPAN_INDEX_0 = 0;
    public static final int SPAN_INDEX_1 = 1;
    public static final int SPAN_INDEX_INVALID = -1;

    @SerializedName("src")
    private String src;

    @SerializedName("href")
    private String href;

    @SerializedName("title")
    public String title;

    @SerializedName("text")
    public String text;

    @SerializedName("quantity")
    private String quantity;

    @SerializedName("price")
    private String price;

    @SerializedName("backgroundHex")
    private String backgroundHex;

    @SerializedName("textHex")
    private String textHex;

    @SerializedName("categoryId")
    private String categoryId;

    @SerializedName("oldPrice")
    private String oldPrice;

    @SerializedName("discount")
    private String discount;

    @SerializedName("textPosition")
    private String textPosition;

    /**
     * The class has an implicit no-argument constructor that Gson uses, so this -1 initializer
     * runs and stays when the JSON omits spanIndex, matching SPAN_INDEX_INVALID.
     */
    @SerializedName("spanIndex")
    private int spanIndex = -1;

    @SerializedName("hrefText")
    private String hrefText;

    @SerializedName("videoId")
    private String videoId;

    /**
     * Public float that reads as 0 when the key is missing.
     */
    @SerializedName("ratio")
    public float ratio;


    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public String getHref() {
        return href;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getPrice() {
        return price;
    }

    public String getBackgroundHex() {
        return backgroundHex;
    }

    public String getTextHex() {
        return textHex;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getOldPrice() {
        return oldPrice;
    }

    public String getDiscount() {
        return discount;
    }

    public String getTextPosition() {
        return textPosition;
    }

    public int getSpanIndex() {
        return spanIndex;
    }

    public void setSpanIndex(int spanIndex) {
        this.spanIndex = spanIndex;
    }

    public String getHrefText() {
        return hrefText;
    }

    public String getVideoId() {
        return videoId;
    }
}
