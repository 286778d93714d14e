// Stand-in for Google Play Billing's Purchase (see BillingClient): a paid purchase of one product.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Every purchase here is PURCHASED, never pending as the library's can be, and its token comes
 * from a static counter.
 */
public class Purchase {
    private static int tokens = 0;
    private final String sku;
    private final String purchaseToken = "token" + (++tokens);
    boolean acknowledged = false;

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    public Purchase(String sku) {
        this.sku = sku;
    }

    public ArrayList<String> getSkus() {
        return new ArrayList<>(Collections.singletonList(sku));
    }

    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public static class PurchasesResult {
        private final List<Purchase> purchasesList;

        public PurchasesResult(BillingResult billingResult, List<Purchase> purchasesList) {
            this.purchasesList = purchasesList;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
