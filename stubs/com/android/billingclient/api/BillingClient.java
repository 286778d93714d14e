// Stand-in for Google Play Billing's client, which is not served here and needs the Play Store.
// It answers unpaid: while no store is open, setup, details, purchase queries and the billing flow
// answer BILLING_UNAVAILABLE and nothing is owned. Only a test opens the store, gives owned purchases
// or lets the next billing flow be paid. Its answers come on the main thread, as the library's do.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Every client shares the static store, owned purchases and pay flag, and no call waits for setup
 * to finish, whereas the library answers SERVICE_DISCONNECTED to calls made before its connection
 * is ready.
 */
public class BillingClient {
    /** Product id to formatted price; null while no store is open. */
    public static Map<String, String> store = null;
    public static final List<Purchase> owned = new ArrayList<>();
    public static boolean payNextFlow = false;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private PurchasesUpdatedListener purchasesUpdatedListener;

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    public static BillingClient newBuilder(Context context) {
        return new BillingClient();
    }

    public BillingClient setListener(PurchasesUpdatedListener listener) {
        purchasesUpdatedListener = listener;
        return this;
    }

    public BillingClient enablePendingPurchases() {
        return this;
    }

    /**
     * Builds without checks, whereas the library's builder throws when no purchases listener was
     * set or pending purchases were not enabled.
     */
    public BillingClient build() {
        return this;
    }

    private static BillingResult storeResult() {
        return new BillingResult(null == store ? BillingResponseCode.BILLING_UNAVAILABLE : BillingResponseCode.OK);
    }

    private static Purchase ownedPurchase(String purchaseToken) {
        for (Purchase purchase : owned) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                return purchase;
            }
        }
        return null;
    }

    public void startConnection(final BillingClientStateListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(storeResult());
            }
        });
    }

    public void endConnection() {
    }

    public void querySkuDetailsAsync(final SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<SkuDetails> skuDetailsList = null;
                if (null != store) {
                    skuDetailsList = new ArrayList<>();
                    for (String sku : params.skus) {
                        if (store.containsKey(sku)) {
                            skuDetailsList.add(new SkuDetails(sku, store.get(sku)));
                        }
                    }
                }
                listener.onSkuDetailsResponse(storeResult(), skuDetailsList);
            }
        });
    }

    /**
     * No purchase screen is shown: the outcome is read from payNextFlow at the call, and the flag
     * is reset, so one set flag pays for one flow only.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (null != store) {
            final boolean paid = payNextFlow;
            final Purchase purchase = new Purchase(params.skuDetails.getSku());
            payNextFlow = false;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (paid) {
                        owned.add(purchase);
                        purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK),
                                Collections.singletonList(purchase));
                    } else {
                        purchasesUpdatedListener.onPurchasesUpdated(
                                new BillingResult(BillingResponseCode.USER_CANCELED), null);
                    }
                }
            });
        }
        return storeResult();
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(storeResult(), null == store ? null : new ArrayList<>(owned));
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                boolean consumed = owned.remove(ownedPurchase(params.purchaseToken));
                listener.onConsumeResponse(new BillingResult(consumed ? BillingResponseCode.OK
                        : BillingResponseCode.ITEM_NOT_OWNED), params.purchaseToken);
            }
        });
    }

    public void acknowledgePurchase(final AcknowledgePurchaseParams params,
                                    final AcknowledgePurchaseResponseListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Purchase purchase = ownedPurchase(params.purchaseToken);
                if (null != purchase) {
                    purchase.acknowledged = true;
                }
                listener.onAcknowledgePurchaseResponse(new BillingResult(null != purchase ? BillingResponseCode.OK
                        : BillingResponseCode.ITEM_NOT_OWNED));
            }
        });
    }
}
