/*
 * Models a full order as Gson parses it: id, item count, product lines, both addresses and payment
 * details. It also holds availability flags for tracking, cancelling and returning, the order and
 * payment status, and seller bank and PayTM details. The nested PaymentDetails holds the payment
 * mode, the product, delivery and total amounts, bank or PayTM details, and transaction data. It
 * turns its int amounts into strings for display. The three PAYMENT_STATUS constants give named
 * string values for paymentStatus, though nothing in this class compares against them.
 */
package tortalor.it.tortalor.order.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Order {

    public static final String PAYMENT_STATUS_COMPLETED = "completed";
    public static final String PAYMENT_STATUS_PENDING = "pending";
    public static final String PAYMENT_STATUS_CONFIRMED = "confirmed";
    @SerializedName("id")
    private String id;
    @SerializedName("numItems")
    private int numberOfItems;
    @SerializedName("productDetails")
    private List<OrderProduct> products;
    @SerializedName("createdAt")
    private String orderTime;
    @SerializedName("billingAddress")
    private Address billingAddress;
    @SerializedName("shippingAddress")
    private Address shippingAddress;
    @SerializedName("payment")
    private PaymentDetails paymentDetails;
    /**
     * trackingAvailable and cancellable are boxed Booleans. returnable is a primitive, so it reads
     * false when its key is absent.
     */
    @SerializedName("trackingAvailable")
    private Boolean trackingAvailable;
    @SerializedName("cancelAvailable")
    private Boolean cancellable;
    @SerializedName("returnAvailable")
    private boolean returnable;
    @SerializedName("status")
    private String status;
    @SerializedName("sellerBankDetails")
    private List<SellerBankDetails> sellerBankDetailsList;
    @SerializedName("sellerPayTMDetails")
    private OrderPayTMDetails sellerPayTMDetails;
    @SerializedName("paymentStatus")
    private String paymentStatus;

    public String getId() {
        return id;
    }

    public int getNumberOfItems() {
        return numberOfItems;
    }

    public List<OrderProduct> getProducts() {
        return products;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public Address getBillingAddress() {
        return billingAddress;
    }

    public Address getShippingAddress() {
        return shippingAddress;
    }

    public PaymentDetails getPaymentDetails() {
        return paymentDetails;
    }

    /**
     * Unboxes trackingAvailable, so it throws NullPointerException if the JSON had no
     * trackingAvailable key. isCancellable does the same with cancellable.
     */
    public boolean isTrackable() {
        return trackingAvailable;
    }

    public boolean isCancellable() {
        return cancellable;
    }

    public boolean isReturnable() {
        return returnable;
    }

    public List<SellerBankDetails> getSellerBankDetailsList() {
        return sellerBankDetailsList;
    }

    public OrderPayTMDetails getSellerPayTMDetails() {
        return sellerPayTMDetails;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }

    public static class PaymentDetails {
        @SerializedName("mode")
        String mode;
        @SerializedName("productTotal")
        int productCost;
        @SerializedName("deliveryCharge")
        int deliveryCost;
        @SerializedName("amount")
        int amount;
        @SerializedName("orderBankDetails")
        private SellerBankDetails orderBankDetails;
        @SerializedName("orderPayTMDetails")
        private OrderPayTMDetails orderPayTMDetails;
        @SerializedName("transactionId")
        private String transactionId;
        @SerializedName("transactionData")
        private  String transactionData;

        public String getMode() {
            return mode;
        }

        /**
         * Returns the int as text through String.valueOf, so a productTotal of 250 gives "250" and
         * a missing key gives "0". getDeliveryCost and getAmount work the same way. A fractional
         * JSON amount can't fit the int field, so Gson rejects it while parsing.
         */
        public String getProductCost() {
            return String.valueOf(productCost);
        }

        public String getDeliveryCost() {
            return String.valueOf(deliveryCost);
        }

        public String getAmount() {
            return String.valueOf(amount);
        }

        public SellerBankDetails getOrderBankDetails() {
            return orderBankDetails;
        }

        public OrderPayTMDetails getOrderPayTMDetails() {
            return orderPayTMDetails;
        }

        public String getTransactionId() {
            return transactionId;
        }

        public String getTransactionData() {
            return transactionData;
        }
    }
}
