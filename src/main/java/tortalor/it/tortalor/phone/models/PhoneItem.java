/*
 * Gson model for a category id plus a list of entries; each entry holds a title, a description and
 * an image URL read from the title, desc and imageUrl keys.
 */
package tortalor.it.tortalor.phone.models;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class PhoneItem {

    public class CategoryItem {

        @SerializedName("title")
        private String title;

        @SerializedName("desc")
        private String description;

        @SerializedName("imageUrl")
        private String imageUrl;

        public String getTitle(){
            return title;
        }

        public String getDescription(){
            return description;
        }

        public String getImageUrl(){
            return imageUrl;
        }
    }

    @SerializedName("categoryId")
    private String categoryId;

    /**
     * Starts as an empty list, so callers can loop over it when the JSON has no categoryData key.
     */
    @SerializedName("categoryData")
    private List<CategoryItem> categoryData = Collections.emptyList();


    public String getCategoryId() {
        return categoryId;
    }
    public List<CategoryItem> getCategoryData(){
        return categoryData;
    }
}
