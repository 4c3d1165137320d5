/*
 * Stand-in for the Google Play Billing Library's product details, a billing service.
 */
package com.android.billingclient.api;

public class SkuDetails {
    final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }
}
