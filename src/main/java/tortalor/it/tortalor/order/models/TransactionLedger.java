/*
 * Wraps the Transaction nested under the capitalised Transaction key and gives indexed access to
 * its ledger entries.
 */
package tortalor.it.tortalor.order.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TransactionLedger {

    @Expose
    @SerializedName("Transaction")
    public Transaction transaction;

    public Transaction getTransaction() {
        return this.transaction;
    }

    /**
     * Needs transaction and its ledger list to be non-null and position within range. Otherwise it
     * throws NullPointerException or IndexOutOfBoundsException.
     */
    public LedgerEntry getLedger(int position) {
        return this.getTransaction().getLedgers().get(position);
    }

}
