/*
 * Represents a payment transaction parsed by Gson: id, int amount, status, payment channel in
 * paidvia, user id, transaction id and timestamps. It also holds the ledger entries under the
 * capitalised Ledgers key, which stay null when absent. Every field carries @Expose for Gson
 * instances set to require it.
 */
package tortalor.it.tortalor.order.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Transaction {

    @Expose
    @SerializedName("id")
    public int id;
    @Expose
    @SerializedName("amount")
    public int amount;
    @Expose
    @SerializedName("status")
    public String status;
    @Expose
    @SerializedName("paidvia")
    public String paidvia;
    @Expose
    @SerializedName("userId")
    public String userId;
    @Expose
    @SerializedName("txnId")
    public String txnId;
    @Expose
    @SerializedName("createdAt")
    public String createdAt;
    @Expose
    @SerializedName("updatedAt")
    public String updatedAt;
    /**
     * deletedAt is typed Object, so Gson fills it with whatever JSON type arrives, such as a
     * String for text or null. Callers must check its type before use.
     */
    @Expose
    @SerializedName("deletedAt")
    public Object deletedAt;
    @Expose
    @SerializedName("Ledgers")
    public List<LedgerEntry> ledgers = null;

    public List<LedgerEntry> getLedgers() {
        return ledgers;
    }

    public int getId() {
        return id;
    }

    public int getAmount() {
        return amount;
    }

    public String getStatus() {
        return status;
    }

    public String getPaidvia() {
        return paidvia;
    }

    public String getUserId() {
        return userId;
    }

    public String getTxnId() {
        return txnId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public Object getDeletedAt() {
        return deletedAt;
    }

}
