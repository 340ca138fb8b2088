// STAND-IN for the ONE store purchase client's setup listener (outside SDK, not in Maven Central): the members
// its callers use (BillingStoreOnestore, PurchaseClient.startConnection).
package billing;

import com.lanrania.sdk.iap.IapResult;

public interface SetupListener {
    void onSetupFinished(IapResult result);

    void onServiceDisconnected();
}
