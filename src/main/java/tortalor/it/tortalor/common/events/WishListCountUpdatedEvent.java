package tortalor.it.tortalor.common.events;

/**
 * Posted when the wishlist count changes. It carries nothing; subscribers re-read the count
 * through InAppActivity.getWishlistCount.
 */
public class WishListCountUpdatedEvent {
}
