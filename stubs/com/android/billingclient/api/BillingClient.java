/*
 * Stand-in for the Google Play Billing Library's client, a billing service. Nothing can be paid
 * here: every purchase flow ends with no purchase on BILLING_UNAVAILABLE, and there are no owned
 * purchases. Products are found by id, and a purchase token is consumed once.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BillingClient {
    private final PurchasesUpdatedListener listener;
    private final Set<String> consumedTokens = new HashSet<String>();
    private boolean connected;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored here, and this stub's build never checks its listener; the library's
     * builder keeps the context, and its build throws when no listener is set.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    private static BillingResult result(int responseCode, String debugMessage) {
        return BillingResult.newBuilder().setResponseCode(responseCode).setDebugMessage(debugMessage).build();
    }

    /**
     * Connects at once and calls the listener before returning, while the library connects to Play
     * asynchronously; onBillingServiceDisconnected is never called here.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        connected = true;
        stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, "connected"));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        if (!connected) {
            responseListener.onSkuDetailsResponse(result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected"), null);
            return;
        }
        List<SkuDetails> details = new ArrayList<SkuDetails>();
        for (String sku : params.skusList) {
            details.add(new SkuDetails(sku));
        }
        responseListener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), details);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!connected) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
        }
        listener.onPurchasesUpdated(result(BillingResponseCode.BILLING_UNAVAILABLE,
                "no payment for " + params.skuDetails.sku + " on this device"), null);
        return result(BillingResponseCode.OK, "");
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        if (consumedTokens.add(params.purchaseToken)) {
            responseListener.onConsumeResponse(result(BillingResponseCode.OK, "consumed"), params.purchaseToken);
        } else {
            responseListener.onConsumeResponse(result(BillingResponseCode.ITEM_NOT_OWNED, "already consumed"), params.purchaseToken);
        }
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener) {
        responseListener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), new ArrayList<Purchase>());
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }
}
