package tortalor.it.tortalor.seller.catalogue.listeners;

import tortalor.it.tortalor.product.models.Quantity;
import tortalor.it.tortalor.product.models.VariablePrice;

/**
 * Receives the saved billed and showcase price and quantity of a product, with its showcase and
 * billed availability flags, GST and HSN.
 */
public interface ItemChangeListener {

    void onItemChanged(VariablePrice price,
                   Quantity quantity,
                   VariablePrice showcasePrice,
                   Quantity showcaseQuantity,
                   boolean showcaseUnavailable,
                   Float gst,
                   String hsn,
                   boolean unavailable);
}
