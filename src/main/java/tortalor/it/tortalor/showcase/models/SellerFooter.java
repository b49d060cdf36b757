/*
 * Pairs a seller with a total amount for WishListAdapter's footer row; both values are fixed when
 * the object is built.
 */
package tortalor.it.tortalor.showcase.models;

public class SellerFooter {
    private WishListResponse.WishListSeller seller;
    private float totalAmount;

    public SellerFooter(WishListResponse.WishListSeller seller, float totalAmount) {
        this.seller = seller;
        this.totalAmount = totalAmount;
    }

    public WishListResponse.WishListSeller getSeller() {
        return seller;
    }

    public float getTotalAmount() {
        return totalAmount;
    }


}
