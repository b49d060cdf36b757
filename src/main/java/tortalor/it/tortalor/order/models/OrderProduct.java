/*
 * Describes one product line inside an order or shipment: line id, quantity, buyer price, amount,
 * order id and status. It also holds the product and seller objects nested under the capitalised
 * Product and Seller keys. The two static nested types carry only the fields read from those
 * objects. ProductSeller exposes only the name, although Gson also fills its id.
 */
package tortalor.it.tortalor.order.models;

import com.google.gson.annotations.SerializedName;

public class OrderProduct {

    @SerializedName("id")
    private int id;
    /**
     * quantity, price and amount are kept as the strings sent, so any arithmetic needs the caller
     * to parse them first.
     */
    @SerializedName("quantity")
    private String quantity;
    @SerializedName("buyerPrice")
    private String price;
    @SerializedName("amount")
    private String amount;
    @SerializedName("orderId")
    private String orderId;
    @SerializedName("status")
    private String status;
    @SerializedName("Product")
    private ProductInfo product;
    @SerializedName("Seller")
    private ProductSeller orderProductSeller;

    public int getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getPrice() {
        return price;
    }

    public String getAmount() {
        return amount;
    }

    public String getOrderId() {
        return orderId;
    }

    public ProductSeller getOrderProductSeller() {
        return orderProductSeller;
    }

    public ProductInfo getOrderProductInfo() {
        return product;
    }

    public static class ProductSeller {

        @SerializedName("id")
        private String id;
        @SerializedName("name")
        private String name;

        public String getName() {
            return this.name;
        }
    }

    public static class ProductInfo {

        @SerializedName("image")
        private String image;
        @SerializedName("name")
        private String name;
        @SerializedName("id")
        private String id;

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
