/*
 * One option of a filter group: the key that is shown and sent, the number of hits it has, and
 * whether it is checked on screen (set by the adapters, not read from the server).
 */
package tortalor.it.tortalor.search.models;

import com.google.gson.annotations.SerializedName;

public class FilterOption {
    @SerializedName("key")
    public String key;

    @SerializedName("count")
    public int count;

    public transient boolean isSelected;
}
