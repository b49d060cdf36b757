package tortalor.it.tortalor.order.params;

/**
 * Posted when the first page of the return list has loaded: the collection date, how many products
 * it holds and a flag the returns screen reads as "more to come" (the list passes whether the page
 * answered a search).
 */
public class ProductsLoadedEvent {
    public final String date;
    public final int count;
    public final boolean hasMore;

    public ProductsLoadedEvent(String date, int count, boolean hasMore) {
        this.date = date;
        this.count = count;
        this.hasMore = hasMore;
    }
}
