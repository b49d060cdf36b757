/*
 * Pairs a product list with a count that is passed in separately. Both are set once in the
 * constructor and only read back through getters.
 */
package tortalor.it.tortalor.cart.models;

import java.util.List;

import tortalor.it.tortalor.product.models.Product;

public class CartInterestList {

    /**
     * The count is not taken from products.size(), so the two values can differ.
     */
    private int count;
    private List<Product> products;

    public CartInterestList(int count, List<Product> products) {
        this.count = count;
        this.products = products;
    }

    public int getCount() {
        return count;
    }

    public List<Product> getProducts() {
        return products;
    }

}
