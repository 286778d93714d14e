/*
 * Connects the app to Google Play Billing for in-app products and finishes what is bought.
 * getInstance keeps one shared object and points it at the latest activity, and initialize must
 * run next: it builds the client that the later calls use and registers this object for purchase
 * results. querySkuDetails fills a details cache keyed by product id, and purchase can launch a
 * flow only for ids in that cache. Flow results and checkPurchases both pass through
 * finishPurchase, which consumes or acknowledges a paid purchase and, on success, reports it to
 * the status listener.
 */
package com.evvolia.jp.s1945.payment;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.BillingSetupListener;
import unnamed.PurchaseQueryListener;
import unnamed.PurchaseStatusListener;
import unnamed.SkuDetailsListener;

/**
 * The app's one way to Google Play Billing: in-app products, their details, purchases and what
 * finishes them (consumed when their id is consumable, else acknowledged).
 */
public class PaymentManager implements PurchasesUpdatedListener {
    /**
     * True from initialize until release: the billing connection is there to be ended.
     */
    public static boolean initialized = false;
    private static PaymentManager instance = null;
    /**
     * Replaced on every getInstance call; it is the client's context at initialize and the screen
     * that launches each billing flow.
     */
    private Activity activity;
    /**
     * Null until initialize; the queries, flow launches, finishing and release all use it.
     */
    private BillingClient billingClient;
    private SkuDetailsListener skuDetailsListener;
    private PurchaseStatusListener purchaseStatusListener;
    /**
     * Kept as the caller's list, not a copy, so later changes to it reach the next
     * querySkuDetails.
     */
    private List<String> productIds = new ArrayList<>();
    /**
     * Only the first product id of each purchase is matched against this list; ids not in it are
     * acknowledged instead of consumed.
     */
    private List<String> consumableProductIds = new ArrayList<>();
    /**
     * Filled by querySkuDetails and read by purchase; a repeated id keeps the latest details, and
     * no entry is ever removed.
     */
    private final Map<String, SkuDetails> skuDetailsMap = new HashMap<>();

    public static PaymentManager getInstance(Activity activity) {
        if (null == instance) {
            instance = new PaymentManager();
        }
        instance.activity = activity;
        return instance;
    }

    public void initialize(final BillingSetupListener setupListener, SkuDetailsListener detailsListener,
                           PurchaseStatusListener statusListener) {
        skuDetailsListener = detailsListener;
        purchaseStatusListener = statusListener;
        // Giving the builder this object as listener routes flow results to onPurchasesUpdated;
        // the library requires pending purchases to be enabled before build.
        billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        // Set before the connection answers, so it means a client exists to end, not that setup
        // succeeded.
        initialized = true;
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                setupListener.onSetupFinished(billingResult);
            }

            @Override
            public void onBillingServiceDisconnected() {
                setupListener.onDisconnected();
            }
        });
    }

    public void setProductIds(List<String> ids) {
        productIds = ids;
    }

    public void setConsumableProductIds(List<String> ids) {
        consumableProductIds = ids;
    }

    public void querySkuDetails() {
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(productIds)
                .setType(BillingClient.SkuType.INAPP).build();
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                // A failed query may give a null list; the cache is then left as it is, but the
                // listener is still told.
                if (null != skuDetailsList) {
                    for (SkuDetails skuDetails : skuDetailsList) {
                        skuDetailsMap.put(skuDetails.getSku(), skuDetails);
                    }
                }
                skuDetailsListener.onSkuDetailsLoaded(billingResult, skuDetailsList);
            }
        });
    }

    public void purchase(String productId) {
        SkuDetails skuDetails = skuDetailsMap.get(productId);
        // The flow launches only when details are cached. A missing entry, for example an id
        // requested before the details query answered, and a non-OK launch each report one
        // failure.
        if (null == skuDetails || BillingClient.BillingResponseCode.OK != billingClient.launchBillingFlow(activity,
                BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build()).getResponseCode()) {
            purchaseStatusListener.onPurchaseFailed();
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // A non-OK result, a cancelled flow included, reports a single failure for the whole
        // update.
        if (BillingClient.BillingResponseCode.OK != billingResult.getResponseCode() || null == purchases) {
            purchaseStatusListener.onPurchaseFailed();
            return;
        }
        // Success is not reported here: each purchase is reported only when its consume or
        // acknowledge answers OK.
        for (Purchase purchase : purchases) {
            finishPurchase(purchase);
        }
    }

    /**
     * Finishes the owned purchases that an earlier run left unfinished.
     */
    public void checkPurchases() {
        // Runs the same finishing as fresh purchases, so anything paid but not yet consumed or
        // acknowledged is finished and reported now.
        List<Purchase> purchases = billingClient.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();
        if (null != purchases) {
            for (Purchase purchase : purchases) {
                finishPurchase(purchase);
            }
        }
    }

    public void queryPurchases(PurchaseQueryListener listener) {
        listener.onPurchasesQueried(billingClient.queryPurchases(BillingClient.SkuType.INAPP));
    }

    public void release() {
        billingClient.endConnection();
        initialized = false;
    }

    /**
     * Consumes a paid purchase when its id is consumable, else acknowledges it once, and reports it
     * when that succeeded.
     */
    private void finishPurchase(final Purchase purchase) {
        // Purchases still pending payment are skipped with no report, neither success nor failure.
        if (Purchase.PurchaseState.PURCHASED != purchase.getPurchaseState()) {
            return;
        }
        if (consumableProductIds.contains(purchase.getSkus().get(0))) {
            billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                    new ConsumeResponseListener() {
                        @Override
                        public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                            reportFinished(billingResult, purchase);
                        }
                    });
        } else if (!purchase.isAcknowledged()) {
            // Reached only for an unacknowledged non-consumable; an already acknowledged one gets
            // no call and no report, so checkPurchases does not report it again.
            billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken()).build(), new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    reportFinished(billingResult, purchase);
                }
            });
        }
    }

    private void reportFinished(BillingResult billingResult, Purchase purchase) {
        // A failed consume or acknowledge is dropped silently; onPurchaseFailed is not called for
        // it.
        if (BillingClient.BillingResponseCode.OK == billingResult.getResponseCode()) {
            purchaseStatusListener.onPurchased(purchase);
        }
    }
}
