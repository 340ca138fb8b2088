// STAND-IN for the ONE store purchase client's owned-purchases listener (outside SDK): the member its caller
// uses (BillingStoreOnestore.restoreItem).
package billing;

import com.lanrania.sdk.iap.IapResult;
import com.lanrania.sdk.iap.PurchaseData;

import java.util.List;

public interface QueryListener {
    void onPurchasesResponse(IapResult result, List<PurchaseData> purchases);
}
