package tortalor.it.tortalor.common.models;

import com.google.gson.annotations.SerializedName;

/**
 * Product id, name and image, filled by Gson from the "id", "name" and "image" keys.
 */
public class BasicProduct {
    @SerializedName("id") private String id;
    @SerializedName("name") private String name;
    @SerializedName("image") private String image;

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
