/*
 * Callback for a seller's choice on one order row, accepting a quantity or declining.
 */
package tortalor.it.tortalor.seller.catalogue.listeners;

public interface OrderActionListener {

    void onOrderAction(int position, int quantity, String reason);

}
