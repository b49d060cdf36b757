// Stand-in for com.paytm.pgsdk.PaytmMerchant (PayTM payment SDK, old v2 API, not served here): the
// merchant's checksum generation and verification URLs.
package com.paytm.pgsdk;

public class PaytmMerchant {
    final String checksumGenerationUrl;
    final String checksumVerificationUrl;

    public PaytmMerchant(String checksumGenerationUrl, String checksumVerificationUrl) {
        this.checksumGenerationUrl = checksumGenerationUrl;
        this.checksumVerificationUrl = checksumVerificationUrl;
    }
}
