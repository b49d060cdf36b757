/*
 * One page of product search results as Gson reads them: the total hit count, the products on the
 * page and the filter groups from the aggregations key, in the same shape as the catalogue search.
 */
package tortalor.it.tortalor.search.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tortalor.it.tortalor.product.models.Product;

public class SearchResult {
    @SerializedName("total")
    public int total;

    /**
     * A mutable list (Gson reads arrays into ArrayLists), so the adapter can append further pages.
     * A page without the key keeps the empty list, as one without aggregations keeps no filters.
     */
    @SerializedName("products")
    public List<Product> products = new ArrayList<>();

    @SerializedName("aggregations")
    private List<FilterGroup> filters = new ArrayList<>();

    /**
     * Sorts the stored list in place with FilterGroup.AggregationComparator and returns that same
     * list, as CatalogueSearchResult.getFilters does.
     */
    public List<FilterGroup> getFilters() {
        if (!this.filters.isEmpty()) {
            Collections.sort(this.filters, new FilterGroup.AggregationComparator());
        }
        return this.filters;
    }
}
