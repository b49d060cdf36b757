// Stand-in for com.paytm.pgsdk.PaytmClientCertificate (PayTM payment SDK, old v2 API, not served
// here): the optional client certificate handed to PaytmPGService.initialize (the app passes null).
package com.paytm.pgsdk;

public class PaytmClientCertificate {
}
