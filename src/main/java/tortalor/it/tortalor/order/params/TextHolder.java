/*
 * Holds one string, set at construction and readable only through getText.
 */
package tortalor.it.tortalor.order.params;

public class TextHolder {
    private String text;

    public TextHolder(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
