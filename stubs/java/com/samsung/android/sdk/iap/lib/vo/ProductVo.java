// STAND-IN for the Galaxy Store IAP client's product details (outside SDK); see BaseVo.
package com.samsung.android.sdk.iap.lib.vo;

public class ProductVo extends BaseVo {
    public ProductVo(String jsonString) {
        super(jsonString);
    }
}
