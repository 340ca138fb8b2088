// STAND-IN for the Galaxy Store IAP client's payment listener (outside SDK; the tree names its listeners in
// package listener, see iap.support.IapStateHolder): the member BillingStoreGalaxyStore implements.
package listener;

import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

import result.IapResult;

public interface PurchaseListener {
    void onPayment(IapResult error, PurchaseVo purchase);
}
