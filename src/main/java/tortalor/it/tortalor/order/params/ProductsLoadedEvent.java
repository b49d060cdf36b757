package tortalor.it.tortalor.order.params;

/**
 * Posted when a page of the return list has loaded: the collection date, how many products it
 * holds and whether more pages follow.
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
