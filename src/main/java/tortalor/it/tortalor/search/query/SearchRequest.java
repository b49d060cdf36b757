/*
 * Carries one search: the query text, its tags in insertion order without duplicates, and a type
 * code, which the two-argument constructor sets to "f".
 */
package tortalor.it.tortalor.search.query;

import java.util.LinkedHashSet;

public class SearchRequest {
    public String query;
    public LinkedHashSet<String> tags;
    public String type;

    public SearchRequest(String query, LinkedHashSet<String> tags) {
        this.query = query;
        this.tags = tags;
        type = "f";
    }

    public SearchRequest(String query, LinkedHashSet<String> tags, String type) {
        this.query = query;
        this.tags = tags;
        this.type = type;
    }
}
