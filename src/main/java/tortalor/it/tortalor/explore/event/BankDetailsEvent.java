package tortalor.it.tortalor.explore.event;

/**
 * Bank details entered by a new seller: account holder, account type, account number, the
 * uploaded cancelled cheque's URL and the IFSC code.
 */
public class BankDetailsEvent {
    private String accountHolderName;
    private String accountType;
    private String accountNumber;
    private String cancelledChequeUrl;
    private String ifscCode;

    public BankDetailsEvent(String accountHolderName, String accountType, String accountNumber, String cancelledChequeUrl, String ifscCode) {
        this.accountHolderName = accountHolderName;
        this.accountType = accountType;
        this.accountNumber = accountNumber;
        this.cancelledChequeUrl = cancelledChequeUrl;
        this.ifscCode = ifscCode;
    }

    public String getAccountHolderName() {
        return accountHolderName;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getCancelledChequeUrl() {
        return cancelledChequeUrl;
    }

    public String getIfscCode() {
        return ifscCode;
    }
}
