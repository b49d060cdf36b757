/*
 * Holds a seller's profile as parsed from JSON: title, text, id, rating, share data, images,
 * minimum order, tags, labelled info rows and follow status. following and followInProgress have
 * setters, so screens can update them after loading, for example while a follow request is
 * running.
 */
package tortalor.it.tortalor.explore.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SellerDetails {

    /**
     * Holds one labelled row of seller info, a label and value pair, both read only.
     */
    public class SellerInfo {
        public static final String TYPE_TAG = "tag";
        @SerializedName("label")
        private String label;

        @SerializedName("value")
        private String value;

        public String getLabel() {
            return label;
        }

        public String getValue() {
            return value;
        }
    }

    @SerializedName("title")
    private String title;

    @SerializedName("text")
    private String text;

    @SerializedName("id")
    private String id;

    @SerializedName("rating")
    private String rating;

    @SerializedName("shareUrl")
    private String shareUrl;

    @SerializedName("info")
    private List<SellerInfo> infoList;

    @SerializedName("coverImage")
    private String coverImage;

    @SerializedName("profileImage")
    private String profileImage;

    /**
     * Boxed Float, so a missing minOrder reads as null rather than 0, unlike the primitive
     * following flag, which defaults to false.
     */
    @SerializedName("minOrder")
    private Float minOrder;

    @SerializedName("shareCode")
    private String shareCode;

    @SerializedName("tags")
    private List<String> tags;

    @SerializedName("isFollowing")
    private boolean following;

    @SerializedName("href")
    private String href;

    private boolean followInProgress = false;

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getId() {
        return id;
    }

    public String getRating() {
        return rating;
    }

    public List<SellerInfo> getInfoList() {
        return infoList;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public Float getMinOrder() {
        return minOrder;
    }

    public List<String> getTags() {
        return tags;
    }

    public boolean isFollowing() {
        return following;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getHref() {
        return href;
    }

    public boolean isFollowInProgress() {
        return followInProgress;
    }

    public void setFollowInProgress(boolean followInProgress) {
        this.followInProgress = followInProgress;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }

    public String getShareCode() {
        return shareCode;
    }
}
