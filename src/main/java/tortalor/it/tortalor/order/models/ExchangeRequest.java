/*
 * Describes one return or exchange request as Gson parses it: the product, the type and status
 * strings, three quantity counts, the order number, two dates and a refund amount. The nested
 * ExchangeProduct carries the id, name and image read from the product object. Dates and
 * refundAmount stay as the strings sent and are not parsed here.
 */
package tortalor.it.tortalor.order.models;

import com.google.gson.annotations.SerializedName;

public class ExchangeRequest {

    @SerializedName("id")
    private String exchangeId;
    @SerializedName("product")
    private ExchangeProduct productInfo;
    @SerializedName("type")
    private String type;
    @SerializedName("status")
    private String status;
    /**
     * The three quantities are primitive ints, so a missing key reads 0 rather than null. For
     * example, a request with quantity 3 and no quantityApproved key reports 3 requested and 0
     * approved.
     */
    @SerializedName("quantity")
    private int quantityRequested;
    @SerializedName("quantityApproved")
    private int quantityApproved;
    @SerializedName("quantityPicked")
    private int quantityPicked;
    @SerializedName("order")
    private int orderId;
    @SerializedName("orderExpectedDate")
    private String orderExpectedDate;
    @SerializedName("pickupDatetime")
    private String pickupDate;
    @SerializedName("refundAmount")
    private String refundAmount;

    public ExchangeRequest() {
    }

    public String getExchangeId() {
        return exchangeId;
    }

    public int getQuantityRequested() {
        return quantityRequested;
    }

    public int getQuantityApproved() {
        return quantityApproved;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public int getOrderId() {
        return orderId;
    }

    public int getQuantityPicked() {
        return quantityPicked;
    }

    public String getOrderExpectedDate() {
        return orderExpectedDate;
    }

    public String getPickupDate() {
        return pickupDate;
    }

    public String getRefundAmount() {
        return refundAmount;
    }

    public ExchangeProduct getProductInfo() {
        return productInfo;
    }

    /**
     * Filled from the nested product JSON object. Its fields stay null when that object lacks the
     * matching key.
     */
    public class ExchangeProduct {
        @SerializedName("id")
        private String id;

        @SerializedName("name")
        private String name;

        @SerializedName("image")
        private String image;

        public String getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }

        public String getImage() {
            return this.image;
        }
    }
}
