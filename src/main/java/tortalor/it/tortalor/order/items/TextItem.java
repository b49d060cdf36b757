/*
 * List entry holding a mutable string; getItemType reports 1, which separates it from ModelItem's
 * 0.
 */
package tortalor.it.tortalor.order.items;

/**
 * Concrete item class
 */

public class TextItem extends ListItem {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    //  return item type text
    @Override
    public int getItemType() {
        return 1;
    }
}
