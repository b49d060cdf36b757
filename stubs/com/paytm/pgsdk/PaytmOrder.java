// Stand-in for com.paytm.pgsdk.PaytmOrder (PayTM payment SDK, old v2 API, not served here): the
// order parameters of one transaction.
package com.paytm.pgsdk;

import java.util.HashMap;
import java.util.Map;

public class PaytmOrder {
    final Map<String, String> params;

    public PaytmOrder(Map<String, String> params) {
        this.params = new HashMap<>(params);
    }
}
