// STAND-IN for the Galaxy Store IAP client's owned-items listener (outside SDK): the member
// BillingStoreGalaxyStore.restoreItem implements.
package listener;

import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;

import java.util.ArrayList;

import result.IapResult;

public interface InventoryListener {
    void onGetOwnedProducts(IapResult error, ArrayList<OwnedProductVo> owned);
}
