/*
 * Groups the orders that contain one product. It holds a ProductSummary with the product's id,
 * image and name, the list of OrderSummary entries, and three counts: return-eligible,
 * replace-eligible and total ordered quantity. The counts are primitive ints, so a missing key
 * reads 0. For instance, a response with totalOrderQuantity 5 and no returnEligible key gives 5
 * and 0.
 */
package tortalor.it.tortalor.order.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductOrders {

    @SerializedName("product")
    private ProductSummary product;

    @SerializedName("orders")
    private List<OrderSummary> orders;

    @SerializedName("returnEligible")
    private int returnEligibleCount;

    @SerializedName("replaceEligible")
    private int replaceEligibleCount;

    @SerializedName("totalOrderQuantity")
    private int totalQuantity;

    public ProductSummary getProduct() {
        return product;
    }

    public List<OrderSummary> getOrders() {
        return orders;
    }

    public int getReturnEligibleCount() {
        return returnEligibleCount;
    }

    public int getReplaceEligibleCount() {
        return replaceEligibleCount;
    }

    public int getTotalQuantity() {
        return totalQuantity;
    }

    public static class ProductSummary {

        @SerializedName("id")
        String id;

        @SerializedName("image")
        String image;

        @SerializedName("name")
        String name;

        public String getId() {
            return id;
        }

        public String getImage() {
            return image;
        }

        public String getName() {
            return name;
        }
    }
}
