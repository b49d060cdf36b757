/*
 * One entry of the real-time suggestion list (android/v2/suggest/{query}). The url is the search
 * term that a tap routes to as "search/" + url; the name is the text shown on the card.
 */
package tortalor.it.tortalor.search.models;

import com.google.gson.annotations.SerializedName;

public class SearchSuggestion {
    @SerializedName("name")
    private String name;

    @SerializedName("url")
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
