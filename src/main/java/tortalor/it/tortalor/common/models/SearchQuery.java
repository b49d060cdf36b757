/*
 * Wraps a query string with value equality. Two instances whose queries are equal, or both null,
 * compare equal and hash alike, so they work as map or set keys.
 */
package tortalor.it.tortalor.common.models;

public class SearchQuery {
    public String query;

    public SearchQuery(String query) {
        this.query = query;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SearchQuery that = (SearchQuery) o;

        return query != null ? query.equals(that.query) : that.query == null;

    }

    @Override
    public int hashCode() {
        return query != null ? query.hashCode() : 0;
    }
}
