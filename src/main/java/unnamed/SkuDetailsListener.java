/*
 * Receives the product details query result and list, which may be null.
 */
package unnamed;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

public interface SkuDetailsListener {
    void onSkuDetailsLoaded(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
