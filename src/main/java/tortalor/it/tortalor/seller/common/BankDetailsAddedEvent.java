/*
 * Carries one newly entered bank account to BankListFragment, which appends it to its list.
 */
package tortalor.it.tortalor.seller.common;

import tortalor.it.tortalor.order.models.SellerBankDetails;

public class BankDetailsAddedEvent {
    private SellerBankDetails bankDetails;

    public BankDetailsAddedEvent(SellerBankDetails bankDetails) {
        this.bankDetails = bankDetails;
    }

    public SellerBankDetails getBankDetails() {
        return bankDetails;
    }
}
