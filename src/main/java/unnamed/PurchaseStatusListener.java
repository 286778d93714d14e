/*
 * Told when a purchase is finished, or when buying fails.
 */
package unnamed;

import com.android.billingclient.api.Purchase;

public interface PurchaseStatusListener {
    void onPurchased(Purchase purchase);

    void onPurchaseFailed();
}
