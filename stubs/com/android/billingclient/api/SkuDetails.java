/*
 * Stand-in for Google Play Billing (a billing service, not rebuilt here): only what ShopActivity
 * calls. See BillingClient.
 */
package com.android.billingclient.api;

public class SkuDetails {

    private final String sku;

    public SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
