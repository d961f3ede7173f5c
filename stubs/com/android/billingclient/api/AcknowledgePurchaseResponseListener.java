/*
 * Stand-in for Google Play Billing (a billing service, not rebuilt here): only what ShopActivity
 * calls. See BillingClient.
 */
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
