/*
 * Declares an empty class with no fields or methods.
 */
package tortalor.it.tortalor.showcase.stubs;

public class WishListStub {
}
