/*
 * Holds a product video's YouTube id, title and description as read from JSON by Gson.
 */
package tortalor.it.tortalor.product.models;

import com.google.gson.annotations.SerializedName;

public class VideoInfo {

    @SerializedName("youtubeId")
    public String videoId;

    @SerializedName("title")
    public String video_title;

    @SerializedName("description")
    public String video_description;
}
