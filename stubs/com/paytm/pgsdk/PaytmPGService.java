// Stand-in for com.paytm.pgsdk.PaytmPGService (PayTM payment SDK, old v2 API, not served here): a
// plain stand-in of the billing service that answers unpaid. No payment page opens and nothing is
// charged: every transaction started ends cancelled, reported through the caller's callback on the
// main thread. It never reports success.
package com.paytm.pgsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class PaytmPGService {
    private static final String TAG = "PaytmPGService";
    private static PaytmPGService stagingService;

    private PaytmOrder order;
    private PaytmMerchant merchant;

    private PaytmPGService() {
    }

    public static synchronized PaytmPGService getStagingService() {
        if (stagingService == null) {
            stagingService = new PaytmPGService();
        }
        return stagingService;
    }

    public synchronized void initialize(PaytmOrder order, PaytmMerchant merchant, PaytmClientCertificate certificate) {
        this.order = order;
        this.merchant = merchant;
    }

    public synchronized void startPaymentTransaction(Context context, boolean hideHeader, boolean sendAllChecksumResponseParams,
                                                     final PaytmPaymentTransactionCallback callback) {
        Log.i(TAG, "transaction for order " + (order == null ? null : order.params.get("ORDER_ID"))
                + " not paid: payments are not available, so it ends cancelled");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onBackPressedCancelTransaction();
            }
        });
    }
}
