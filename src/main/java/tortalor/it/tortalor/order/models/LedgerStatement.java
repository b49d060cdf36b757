/*
 * Pairs an opening balance string with the ledger entries under the capitalised Ledgers key.
 * getLedgers returns null when that key is absent, since the field starts null.
 */
package tortalor.it.tortalor.order.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LedgerStatement {

    @Expose
    @SerializedName("openingBalance")
    public String openingBalance;
    @Expose
    @SerializedName("Ledgers")
    public List<LedgerEntry> ledgers = null;

    public List<LedgerEntry> getLedgers() {
        return ledgers;
    }

    public String getOpeningBalance() {
        return this.openingBalance;
    }

}
