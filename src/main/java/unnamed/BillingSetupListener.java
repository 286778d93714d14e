/*
 * Receives the billing connection's setup result and any later disconnection.
 */
package unnamed;

import com.android.billingclient.api.BillingResult;

public interface BillingSetupListener {
    void onSetupFinished(BillingResult billingResult);

    void onDisconnected();
}
