/*
 * Pairs an integer index with a label string, both public and mutable.
 */
package tortalor.it.tortalor.order.params;

public class IndexedLabel {
    public int index;
    public String label;

    public IndexedLabel(int index, String label) {
        this.index = index;
        this.label = label;
    }
}
