/*
 * Describes a seller's order as Gson reads it from JSON, with @SerializedName mapping each field
 * to its JSON key. The order holds its id, item count, creation time, billing and shipping
 * addresses, status, payment status, the buyer, payment details and a list of products. Each
 * product carries its own id, status, quantity, seller price and basic product info, plus a list
 * of seller fulfilments. Gson fills the fields and code reads them through getters; there are no
 * setters. The string constants hold status values to compare with paymentStatus and a product's
 * status.
 */
package tortalor.it.tortalor.seller.catalogue.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import tortalor.it.tortalor.order.models.Address;
import tortalor.it.tortalor.order.models.OrderPayTMDetails;
import tortalor.it.tortalor.order.models.SellerBankDetails;

public class SellerOrder {
    /**
     * These are plain strings, so compare them with equals. A field whose key was absent from the
     * JSON stays null.
     */
    public static final String PAYMENT_STATUS_CONFIRMED = "confirmed";
    public static final String PAYMENT_STATUS_COMPLETED = "completed";
    public static final String PAYMENT_STATUS_PENDING = "pending";

    @SerializedName("id")
    private String id;

    @SerializedName("numItems")
    private int numberOfItems;

    /**
     * The JSON key BuyerFulfilments fills the products list. Several Java names differ from their
     * JSON keys, and the annotation, not the field name, decides which key is read.
     */
    @SerializedName("BuyerFulfilments")
    private List<OrderProduct> products;

    @SerializedName("createdAt")
    private String orderTime;

    @SerializedName("BillingAddress")
    private Address billingAddress;

    @SerializedName("ShippingAddress")
    private Address shippingAddress;

    @SerializedName("Payment")
    private PaymentDetails paymentDetails;

    @SerializedName("status")
    private String status;

    @SerializedName("User")
    private OrderUser user;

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

    public OrderUser getUser() {
        return user;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }

    public class OrderProduct {
        public static final String STATUS_PROCESSING = "processing";
        public static final String STATUS_CANCELLED = "cancelled";
        public static final String STATUS_REJECTED = "rejected";

        @SerializedName("id")
        private Integer id;

        @SerializedName("status")
        private String status;

        @SerializedName("quantity")
        private int quantity;

        @SerializedName("Product")
        private ProductInfo productInfo;

        @SerializedName("sellerPrice")
        private float sellerPrice;

        @SerializedName("SellerFulfilments")
        private List<SellerFulfilment> sellerFulfilments;

        public ProductInfo getProductInfo() {
            return productInfo;
        }

        public String getStatus() {
            return status;
        }

        public int getQuantity() {
            return quantity;
        }

        public float getSellerPrice() {
            return sellerPrice;
        }

        public Integer getId() {
            return id;
        }

        public List<SellerFulfilment> getSellerFulfilments() {
            return sellerFulfilments;
        }

        public class SellerFulfilment {
            @SerializedName("id")
            private String id;

            /**
             * Boxed, so an absent key leaves null. Check it before unboxing to int.
             */
            @SerializedName("inventoryAdditionRequestId")
            private Integer inventoryAdditionRequestId;

            @SerializedName("buyerFulfilmentId")
            private int name;

            public Integer getInventoryAdditionRequestId() {
                return inventoryAdditionRequestId;
            }
        }

        public class ProductInfo {
            @SerializedName("id")
            private String id;

            @SerializedName("name")
            private String name;

            @SerializedName("image")
            private String image;

            public String getName() {
                return name;
            }

            public String getImage() {
                return image;
            }

            public String getId() {
                return id;
            }
        }
    }

    public class OrderUser {
        @SerializedName("id")
        private String id;

        @SerializedName("name")
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }


    /**
     * Unlike the other nested types, this one is static. The money amounts are stored as ints and
     * the getters return them as strings. Example: productTotal 1250 gives getProductCost "1250",
     * and a missing key gives "0".
     */
    public static class PaymentDetails {
        @SerializedName("mode")
        String mode;

        @SerializedName("productTotal")
        int productCost;

        @SerializedName("deliveryCharge")
        int deliveryCost;

        @SerializedName("amount")
        int amount;

        /**
         * The bank and PayTM detail objects are read from separate JSON keys, and either one stays
         * null if its key is absent.
         */
        @SerializedName("orderBankDetails")
        private SellerBankDetails orderBankDetails;

        @SerializedName("orderPayTMDetails")
        private OrderPayTMDetails orderPayTMDetails;

        @SerializedName("transactionId")
        private String transactionId;

        @SerializedName("transactionData")
        private String transactionData;

        public String getMode() {
            return mode;
        }

        public String getProductCost() {
            return String.valueOf(productCost);
        }

        public String getDeliveryCost() {
            return String.valueOf(deliveryCost);
        }

        public String getAmount() {
            return String.valueOf(amount);
        }

        public String getTransactionId() {
            return transactionId;
        }

        public String getTransactionData() {
            return transactionData;
        }

        public SellerBankDetails getOrderBankDetails() {
            return orderBankDetails;
        }

        public OrderPayTMDetails getOrderPayTMDetails() {
            return orderPayTMDetails;
        }
    }
}
