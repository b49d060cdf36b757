/*
 * One product line of a shipment, read by Gson. It keeps the ordered quantity and unit price next
 * to the quantity and selection the user picks. The type field decides payment handling. An
 * interest line always counts as Cash on Delivery, and other lines take their mode from the nested
 * Order and Payment objects. getCashToCollect, getPaymentMode and isInterestProduct need type to
 * be non-null. For non-interest lines, getCashToCollect and getPaymentMode also need order, its
 * payment and the mode to be present.
 */
package tortalor.it.tortalor.seller.shipments.models;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

import tortalor.it.tortalor.common.models.BasicProduct;

@Parcel
public class ShipmentProduct {

    @SerializedName("quantity")
    private int quantity;
    @SerializedName("price")
    private float price;
    @SerializedName("Product")
    private BasicProduct product;
    @SerializedName("selectedQuantity")
    private int selectedQuantity;
    @SerializedName("selected")
    private boolean selected;
    @SerializedName("type")
    private String type;
    @SerializedName("id")
    private Integer id;
    @SerializedName("Order")
    private OrderInfo order;

    public int getQuantity() {
        return quantity;
    }

    public float getPrice() {
        return price;
    }

    public BasicProduct getProduct() {
        return product;
    }

    /**
     * Uses the ordered quantity, not selectedQuantity. For example, quantity 3 at price 2.5 gives
     * 7.5.
     */
    public float getTotalAmount() {
        return quantity * price;
    }

    public int getSelectedQuantity() {
        return selectedQuantity;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelectedQuantity(int selectedQuantity) {
        this.selectedQuantity = selectedQuantity;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getType() {
        return type;
    }

    /**
     * The comparison ignores case, so Interest or INTEREST also match. A null type throws
     * NullPointerException.
     */
    public boolean isInterestProduct() {
        return type.equalsIgnoreCase("interest") ? true : false;
    }

    public Integer getId() {
        return id;
    }

    public OrderInfo getOrder() {
        return order;
    }

    /**
     * Interest lines and lines paid Cash on Delivery charge only the selected units. For example,
     * selectedQuantity 2 at price 150 gives 300. Any other payment mode gives 0.
     */
    public float getCashToCollect() {
        if (type.equalsIgnoreCase("interest")) {
            return selectedQuantity * price;
        } else if (order.getPayment().getMode().equalsIgnoreCase("Cash on Delivery")) {
            return selectedQuantity * price;
        } else {
            return 0;
        }
    }

    public String getPaymentMode(){
        // Interest lines report Cash on Delivery without reading order, so order may be absent for
        // them.
        return isInterestProduct()?  "Cash on Delivery" : order.getPayment().getMode();
    }

    /**
     * Inner, non-static classes that mirror the nested Order object and its Payment object in the
     * JSON.
     */
    public class OrderInfo {

        @SerializedName("Payment")
        private PaymentInfo payment;

        public PaymentInfo getPayment() {
            return payment;
        }

        public class PaymentInfo {

            @SerializedName("mode")
            private String mode;

            public String getMode() {
                return mode;
            }
        }
    }
}
