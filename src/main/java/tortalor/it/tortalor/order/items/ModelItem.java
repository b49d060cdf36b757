/*
 * List entry wrapping one LedgerEntry, null until setModel is called; getItemType reports 0, which
 * separates it from TextItem's 1.
 */
package tortalor.it.tortalor.order.items;

import tortalor.it.tortalor.order.models.LedgerEntry;

/**
 * Concrete item class
 *
 */

public class ModelItem extends ListItem {

    private LedgerEntry model;

    public LedgerEntry getModel() {
        return model;
    }

    public void setModel(LedgerEntry LedgerEntry) {
        this.model = LedgerEntry;
    }

    //  return item type as model
    @Override
    public int getItemType() {
        return 0;
    }
}
