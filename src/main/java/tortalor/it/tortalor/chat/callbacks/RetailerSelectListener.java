/*
 * Callback that reports which Retailer the user picked.
 */
package tortalor.it.tortalor.chat.callbacks;

import tortalor.it.tortalor.chat.models.Retailer;

public interface RetailerSelectListener {
    void onRetailerSelected(Retailer retailer);
}
