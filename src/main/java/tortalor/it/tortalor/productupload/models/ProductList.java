/*
 * Wraps a list of Product objects; the no-argument constructor leaves the list null.
 */
package tortalor.it.tortalor.productupload.models;

import java.util.List;

import tortalor.it.tortalor.product.models.Product;

public class ProductList {
    public List<Product> list;

    public ProductList(List<Product> list) {
        this.list = list;
    }

    public ProductList() {
    }
}
