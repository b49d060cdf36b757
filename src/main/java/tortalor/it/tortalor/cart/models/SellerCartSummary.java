/*
 * Holds a seller's totals, checkout permission and warning text without the item list, with values
 * given to the constructor rather than parsed. There are no setters, so the values stay as built.
 */
package tortalor.it.tortalor.cart.models;

public class SellerCartSummary {

    /**
     * This is a boxed Boolean kept as given, so allowCheckout() may return null.
     */
    private Boolean allowCheckout;

    private SellerInfo seller;

    private String warningText;

    private float totalAmount;

    private float productTotal;

    private float deliveryCharge;

    private float total;

    /**
     * The parameter order differs from the field order (totalAmount before total, productTotal
     * before deliveryCharge), so the adjacent float arguments are easy to swap without any compile
     * error.
     */
    public SellerCartSummary(SellerInfo seller, float totalAmount, float total, float productTotal, float deliveryCharge, Boolean allowCheckout, String warningText) {
        this.seller = seller;
        this.totalAmount = totalAmount;
        this.total = total;
        this.productTotal = productTotal;
        this.deliveryCharge = deliveryCharge;
        this.allowCheckout = allowCheckout;
        this.warningText = warningText;
    }

    public float getTotalAmount() {
        return totalAmount;
    }

    public float getTotal() {
        return total;
    }

    public float getDeliveryCharge() {
        return deliveryCharge;
    }

    public float getProductTotal() {
        return productTotal;
    }

    public SellerInfo getSeller() {
        return seller;
    }

    public Boolean allowCheckout() {
        return allowCheckout;
    }

    public String getWarningText() {
        return warningText;
    }
}
