/*
 * Holds one review: the reviewer's name and profile image, the rating, the time and the text. All
 * five are kept as the strings the JSON gives, so callers must parse the rating or the time before
 * using either as a number or a date.
 */
package tortalor.it.tortalor.explore.model;

import com.google.gson.annotations.SerializedName;

public class SellerReview {

    @SerializedName("profileImage")
    private String profileImage;

    @SerializedName("name")
    private String name;

    @SerializedName("rating")
    private String rating;

    @SerializedName("time")
    private String time;

    @SerializedName("text")
    private String text;


    public String getProfileImage() {
        return profileImage;
    }

    public String getName() {
        return name;
    }

    public String getRating() {
        return rating;
    }

    public String getTime() {
        return time;
    }

    public String getText() {
        return text;
    }
}
