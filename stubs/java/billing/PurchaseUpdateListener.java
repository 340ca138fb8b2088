// STAND-IN for the ONE store purchase client's purchase result listener (outside SDK): the member its callers
// use (PurchaseReceiverRegistration, BillingStoreOnestore).
package billing;

import com.lanrania.sdk.iap.BillingResult;
import com.lanrania.sdk.iap.PurchaseData;

import java.util.List;

public interface PurchaseUpdateListener {
    void onPurchasesUpdated(BillingResult result, List<PurchaseData> purchases);
}
