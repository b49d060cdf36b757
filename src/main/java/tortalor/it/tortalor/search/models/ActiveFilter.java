/*
 * The values applied for one filter group and the parameter type they go out under ("f" for
 * f[group], "p" for p[group]).
 */
package tortalor.it.tortalor.search.models;

import java.util.LinkedHashSet;

public class ActiveFilter {
    private LinkedHashSet<String> valueSet;
    private String filterType;

    public ActiveFilter(LinkedHashSet<String> valueSet) {
        this(valueSet, "f");
    }

    public ActiveFilter(LinkedHashSet<String> valueSet, String filterType) {
        this.valueSet = valueSet;
        this.filterType = filterType;
    }

    /**
     * The live set, not a copy: callers add and remove values in place.
     */
    public LinkedHashSet<String> getValueSet() {
        return valueSet;
    }

    public String getFilterType() {
        return filterType;
    }
}
