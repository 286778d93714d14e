// Stand-in for Google Play Billing's SkuDetailsParams (see BillingClient): it is its own builder.
package com.android.billingclient.api;

import java.util.List;

public class SkuDetailsParams {
    List<String> skus;

    public static SkuDetailsParams newBuilder() {
        return new SkuDetailsParams();
    }

    public SkuDetailsParams setSkusList(List<String> skus) {
        this.skus = skus;
        return this;
    }

    public SkuDetailsParams setType(String skuType) {
        return this;
    }

    public SkuDetailsParams build() {
        return this;
    }
}
