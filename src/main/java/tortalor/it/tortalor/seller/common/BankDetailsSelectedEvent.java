/*
 * Carries the full bank-account list out of BankListFragment when the user confirms; the chosen
 * entry is the one whose selected flag is set.
 */
package tortalor.it.tortalor.seller.common;

import java.util.List;

import tortalor.it.tortalor.order.models.SellerBankDetails;

public class BankDetailsSelectedEvent {
    private List<SellerBankDetails> bankDetailsList;

    public BankDetailsSelectedEvent(List<SellerBankDetails> bankDetailsList) {
        this.bankDetailsList = bankDetailsList;
    }

    public List<SellerBankDetails> getBankDetailsList() {
        return bankDetailsList;
    }
}
