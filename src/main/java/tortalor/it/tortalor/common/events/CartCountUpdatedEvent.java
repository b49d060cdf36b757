package tortalor.it.tortalor.common.events;

/**
 * Posted when the cart count changes. It carries nothing; subscribers re-read the count through
 * InAppActivity.getCartCount.
 */
public class CartCountUpdatedEvent {
}
