/*
 * Stand-in for Google Play Billing's client (a billing service, not rebuilt here): only what
 * ShopActivity calls. It answers as a store where nothing is bought: setup OK, no owned purchases,
 * each product found, each billing flow cancelled by the user. Every answer is logged under the tag
 * "BillingClient", so a reader can see what the store was asked.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    private static final String TAG = "BillingClient";

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_ALREADY_OWNED = 7;
    }

    public interface SkuType {
        String INAPP = "inapp";
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /**
     * The context is ignored here.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /**
     * Calls the listener before returning and never reports a disconnect. The real client answers
     * asynchronously on the main thread.
     */
    public void startConnection(BillingClientStateListener listener) {
        ready = true;
        listener.onBillingSetupFinished(answer("startConnection", BillingResponseCode.OK));
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
        Log.d(TAG, "endConnection");
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
        listener.onQueryPurchasesResponse(answer("queryPurchasesAsync " + skuType, BillingResponseCode.OK),
                new ArrayList<>());
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> skuDetailsList = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            skuDetailsList.add(new SkuDetails(sku));
        }
        listener.onSkuDetailsResponse(answer("querySkuDetailsAsync " + params.getType() + " "
                + params.getSkusList(), BillingResponseCode.OK), skuDetailsList);
    }

    /**
     * onPurchasesUpdated runs inside this call, before it returns. The real client reports only
     * after its purchase screen closes.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String sku = params.getSkuDetails().getSku();
        purchasesUpdatedListener.onPurchasesUpdated(
                answer("launchBillingFlow " + sku, BillingResponseCode.USER_CANCELED), null);
        return new BillingResult(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        listener.onAcknowledgePurchaseResponse(
                answer("acknowledgePurchase " + params.getPurchaseToken(), BillingResponseCode.OK));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        listener.onConsumeResponse(answer("consumeAsync " + params.getPurchaseToken(), BillingResponseCode.OK),
                params.getPurchaseToken());
    }

    private static BillingResult answer(String request, int responseCode) {
        Log.d(TAG, request + ": " + responseCode);
        return new BillingResult(responseCode);
    }
}
