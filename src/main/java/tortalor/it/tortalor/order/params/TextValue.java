/*
 * Holds one string in a final public field fixed at construction.
 */
package tortalor.it.tortalor.order.params;

public class TextValue {
    public final String text;

    public TextValue(String text) {
        this.text = text;
    }
}
