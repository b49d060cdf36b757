/*
 * Holds the bank, branch and city strings read from the upper-case JSON keys BANK, BRANCH and
 * CITY. The @Expose marks matter only when the Gson instance is built to require them.
 */
package tortalor.it.tortalor.explore.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BankDetails {

    @Expose
    @SerializedName("BANK")
    private String bank;

    @Expose
    @SerializedName("BRANCH")
    private String branch;

    @Expose
    @SerializedName("CITY")
    private String city;

    public String getBank() {
        return bank;
    }

    public String getBranch() {
        return branch;
    }

    public String getcITY() {
        return city;
    }
}
