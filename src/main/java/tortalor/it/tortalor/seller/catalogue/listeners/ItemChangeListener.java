package tortalor.it.tortalor.seller.catalogue.listeners;

import tortalor.it.tortalor.product.models.Quantity;
import tortalor.it.tortalor.product.models.VariablePrice;

/**
 * Receives old and new price and quantity objects together so a listener can compare them before
 * deciding whether to save.
 */
public interface ItemChangeListener {

    void onItemChanged(VariablePrice oldPriceObject,
                   Quantity oldQuantityObject,
                   VariablePrice newPriceObject,
                   Quantity newQuantityObject,
                   boolean saveProduct,
                   Float basePrice,
                   String deliveryLabel,
                   boolean active);
}
