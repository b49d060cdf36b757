/*
 * Holds the top level of a page response: the components list, in the order the JSON gives it.
 */
package tortalor.it.tortalor.explore.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ExplorePage {
    @SerializedName("components")
    public List<ExploreComponent> components;
}
