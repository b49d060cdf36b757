package tortalor.it.tortalor.order.items;

/**
 * Abstract class - General list item
 *
 */

public abstract class ListItem {
    //  The item types can be Model or text etc.
    public abstract int getItemType();
}
