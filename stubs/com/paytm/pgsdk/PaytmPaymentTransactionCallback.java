// Stand-in for com.paytm.pgsdk.PaytmPaymentTransactionCallback (PayTM payment SDK, old v2 API, not
// served here): the outcomes a payment transaction reports.
package com.paytm.pgsdk;

import android.os.Bundle;

public interface PaytmPaymentTransactionCallback {
    void onTransactionSuccess(Bundle inResponse);

    void onTransactionFailure(String inErrorMessage, Bundle inResponse);

    void networkNotAvailable();

    void clientAuthenticationFailed(String inErrorMessage);

    void someUIErrorOccurred(String inErrorMessage);

    void onErrorLoadingWebPage(int inErrorCode, String inErrorMessage, String inFailingUrl);

    void onBackPressedCancelTransaction();
}
