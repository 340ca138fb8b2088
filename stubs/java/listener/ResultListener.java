// STAND-IN for the Galaxy Store IAP client's consume result listener (outside SDK): the member
// BillingStoreGalaxyStore.consume/consumeAsync implement.
package listener;

import com.samsung.android.sdk.iap.lib.vo.ConsumeVo;

import java.util.ArrayList;

import result.IapResult;

public interface ResultListener {
    void onConsumePurchasedItems(IapResult error, ArrayList<ConsumeVo> consumed);
}
