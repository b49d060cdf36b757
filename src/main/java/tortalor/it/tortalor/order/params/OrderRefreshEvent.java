package tortalor.it.tortalor.order.params;

/**
 * Posted when orders have changed and order screens should reload. It carries nothing.
 */
public class OrderRefreshEvent {
}
