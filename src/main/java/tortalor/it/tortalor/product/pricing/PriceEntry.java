/*
 * Holds one price as a float paired with its text label.
 */
package tortalor.it.tortalor.product.pricing;

public class PriceEntry {
    public float price;
    public String label;

    public PriceEntry(float price, String label) {
        this.price = price;
        this.label = label;
    }
}
