/*
 * Represents one ledger line: amount, reference type and id, user, balance, a deeplink,
 * transaction id, status and timestamps. It also holds the Transaction it belongs to when the JSON
 * nests one under the capitalised Transaction key. Every field carries @Expose, which only matters
 * when the Gson instance is built to skip fields without it. In that case all of these fields are
 * still read. Amount and timestamps stay strings, while balance is a float.
 */
package tortalor.it.tortalor.order.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LedgerEntry {

    @Expose
    @SerializedName("id")
    public int id;
    @Expose
    @SerializedName("amount")
    public String amount;
    @Expose
    @SerializedName("referenceType")
    public String referenceType;
    @Expose
    @SerializedName("referenceId")
    public String referenceId;
    @Expose
    @SerializedName("userId")
    public String userId;
    /**
     * balance is a primitive float, so a missing key reads 0.0, the same value as a real zero
     * balance.
     */
    @Expose
    @SerializedName("balance")
    public float balance;
    @Expose
    @SerializedName("deeplink")
    public String deeplink;
    @Expose
    @SerializedName("transactionId")
    public String transactionId;
    @Expose
    @SerializedName("status")
    public String status;
    @Expose
    @SerializedName("createdAt")
    public String createdAt;
    @Expose
    @SerializedName("updatedAt")
    public String updatedAt;
    @Expose
    @SerializedName("deletedAt")
    public String deletedAt;
    /**
     * Transaction in turn holds a list of LedgerEntry, so the two types nest in whichever
     * direction the JSON does.
     */
    @Expose
    @SerializedName("Transaction")
    public Transaction transaction;

    public int getId() {
        return id;
    }

    public String getAmount() {
        return amount;
    }

    public String getReferenceType() {
        return referenceType;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public String getUserId() {
        return userId;
    }

    public float getBalance() {
        return balance;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getStatus() {
        return status;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getDeletedAt() {
        return deletedAt;
    }

    public Transaction getTransaction() {
        return this.transaction;
    }
}
