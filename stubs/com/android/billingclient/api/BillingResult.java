/*
 * Stand-in for Google Play Billing (a billing service, not rebuilt here): only what ShopActivity
 * calls. See BillingClient.
 */
package com.android.billingclient.api;

public class BillingResult {

    private final int responseCode;

    public BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
