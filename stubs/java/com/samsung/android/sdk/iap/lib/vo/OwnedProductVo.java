// STAND-IN for the Galaxy Store IAP client's owned item (outside SDK): BaseVo plus the purchase id.
package com.samsung.android.sdk.iap.lib.vo;

public class OwnedProductVo extends BaseVo {
    public OwnedProductVo(String jsonString) {
        super(jsonString);
    }

    public String getPurchaseId() {
        return json.optString("mPurchaseId");
    }
}
