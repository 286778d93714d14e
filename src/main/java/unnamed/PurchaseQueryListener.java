/*
 * Receives the owned in-app purchases result, with its response code.
 */
package unnamed;

import com.android.billingclient.api.Purchase;

public interface PurchaseQueryListener {
    void onPurchasesQueried(Purchase.PurchasesResult purchasesResult);
}
