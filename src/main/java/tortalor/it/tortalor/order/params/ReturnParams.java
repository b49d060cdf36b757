package tortalor.it.tortalor.order.params;

/**
 * Immutable product details passed to a return flow; quantity and amount are strings.
 */
public class ReturnParams {
    public final String productName;
    public final String productImage;
    public final String productQuantity;
    public final String productAmount;

    public ReturnParams(String productName, String productImage, String productQuantity, String productAmount) {
        this.productName = productName;
        this.productImage = productImage;
        this.productQuantity = productQuantity;
        this.productAmount = productAmount;
    }
}
