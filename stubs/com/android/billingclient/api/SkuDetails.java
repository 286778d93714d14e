// Stand-in for Google Play Billing's SkuDetails (see BillingClient): a product of the open store.
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;
    private final String price;

    public SkuDetails(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    /** The formatted price. */
    public String getPrice() {
        return price;
    }
}
