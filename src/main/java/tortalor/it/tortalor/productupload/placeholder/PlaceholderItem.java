/*
 * Declares an empty class with no fields or methods.
 */
package tortalor.it.tortalor.productupload.placeholder;

public class PlaceholderItem {

}
