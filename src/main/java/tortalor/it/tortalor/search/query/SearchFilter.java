/*
 * Pairs one filter category reference with a single chosen value; both fields are public and can
 * be reassigned.
 */
package tortalor.it.tortalor.search.query;

import tortalor.it.tortalor.search.models.FilterOptionRef;

public class SearchFilter {
    public FilterOptionRef category;
    public String value;

    public SearchFilter(FilterOptionRef category, String value) {
        this.category = category;
        this.value = value;
    }
}
