/*
 * One filter group of a search result, an element of the server's aggregations array: the group
 * name (also the f[name] query key), its options and the priority the groups are ordered by.
 */
package tortalor.it.tortalor.search.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class FilterGroup {
    @SerializedName("name")
    public String name;

    @SerializedName("options")
    public List<FilterOption> options = new ArrayList<>();

    /**
     * Boxed so that groups are ordered with compareTo.
     */
    @SerializedName("priority")
    public Integer priority;

    /**
     * Orders groups by priority, lowest first.
     */
    public static class AggregationComparator implements Comparator<FilterGroup> {
        @Override
        public int compare(FilterGroup lhs, FilterGroup rhs) {
            return lhs.priority.compareTo(rhs.priority);
        }
    }
}
