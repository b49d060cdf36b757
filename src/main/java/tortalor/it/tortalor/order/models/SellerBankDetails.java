/*
 * Holds one bank account record in three forms. Gson reads and writes it under the serialized
 * names, Parceler carries it between screens, and toMap turns it back into a plain map with the
 * same six keys. The selected flag lives only on the object: it is left out of toMap, equals and
 * hashCode. Gson also skips it because it is transient. Two records that differ only in selection
 * therefore count as the same account.
 */
package tortalor.it.tortalor.order.models;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

import java.util.HashMap;
import java.util.Map;

/**
 * A seller's bank account, under the keys the seller application sends. Two records are equal
 * when account number and IFSC code match, so a list can tell whether it already holds one.
 */
@Parcel
public class SellerBankDetails {
    @SerializedName("accountHolderName")
    String accountHolderName;
    @SerializedName("accountNumber")
    String accountNumber;
    @SerializedName("ifscCode")
    String ifscCode;
    @SerializedName("bankName")
    String bankName;
    @SerializedName("accountType")
    String accountType;
    @SerializedName("cancelledChequeUrl")
    String cancelledChequeUrl;
    // UI selection in the bank list, never sent.
    transient boolean selected;

    /**
     * No-argument constructor, so an empty instance can be built and its fields filled afterwards.
     */
    public SellerBankDetails() {
    }

    public SellerBankDetails(String accountHolderName, String accountNumber, String ifscCode, String bankName, String accountType, String cancelledChequeUrl) {
        this.accountHolderName = accountHolderName;
        this.accountNumber = accountNumber;
        this.ifscCode = ifscCode;
        this.bankName = bankName;
        this.accountType = accountType;
        this.cancelledChequeUrl = cancelledChequeUrl;
    }

    public String getAccountHolderName() {
        return accountHolderName;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getIfscCode() {
        return ifscCode;
    }

    public String getBankName() {
        return bankName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Builds a new HashMap on every call, with each of the six fields under its JSON key. A null
     * field is stored as a null value rather than left out, since HashMap accepts null values.
     */
    public Map<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("accountHolderName", accountHolderName);
        result.put("accountNumber", accountNumber);
        result.put("ifscCode", ifscCode);
        result.put("bankName", bankName);
        result.put("accountType", accountType);
        result.put("cancelledChequeUrl", cancelledChequeUrl);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SellerBankDetails)) return false;
        SellerBankDetails other = (SellerBankDetails) o;
        // The account number must match exactly, but the IFSC code is compared without case, so
        // "ab1" and "AB1" match. Two nulls match each other, and a null never matches a non-null
        // value.
        return (accountNumber == null ? other.accountNumber == null : accountNumber.equals(other.accountNumber))
                && (ifscCode == null ? other.ifscCode == null : ifscCode.equalsIgnoreCase(other.ifscCode));
    }

    @Override
    public int hashCode() {
        // Upper-cases the IFSC code before hashing, so records that are equal under the
        // case-insensitive check get the same hash. For example, "ab1" and "AB1" both hash as
        // "AB1". A null field adds 0, giving 31 * accountHash for a null IFSC code.
        int result = accountNumber != null ? accountNumber.hashCode() : 0;
        return 31 * result + (ifscCode != null ? ifscCode.toUpperCase().hashCode() : 0);
    }
}
