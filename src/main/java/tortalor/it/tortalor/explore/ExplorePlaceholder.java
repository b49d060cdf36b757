/*
 * Declares an empty class with no fields or methods.
 */
package tortalor.it.tortalor.explore;

public class ExplorePlaceholder {
}
