/*
 * Reads the single CHECKSUMHASH key, matched case-sensitively by Gson, and returns it through
 * getCheckSum.
 */
package tortalor.it.tortalor.order.models;

import com.google.gson.annotations.SerializedName;

public class PaymentChecksum {

    @SerializedName("CHECKSUMHASH")
    private String checkSum;

    public PaymentChecksum() {
    }

    public String getCheckSum() {
        return checkSum;
    }

}
