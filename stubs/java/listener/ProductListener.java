// STAND-IN for the Galaxy Store IAP client's product details listener (outside SDK): the member
// BillingStoreGalaxyStore.getItemInfo implements.
package listener;

import com.samsung.android.sdk.iap.lib.vo.ProductVo;

import java.util.ArrayList;

import result.IapResult;

public interface ProductListener {
    void onGetProducts(IapResult error, ArrayList<ProductVo> products);
}
