// STAND-IN for the Galaxy Store IAP client's consume result per purchase (outside SDK): status code (0 =
// consumed) and text, as BillingStoreGalaxyStore reads them.
package com.samsung.android.sdk.iap.lib.vo;

public class ConsumeVo {
    private final String purchaseId;
    private final int statusCode;
    private final String statusString;

    public ConsumeVo(String purchaseId, int statusCode, String statusString) {
        this.purchaseId = purchaseId;
        this.statusCode = statusCode;
        this.statusString = statusString;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusString() {
        return statusString;
    }

    @Override
    public String toString() {
        return purchaseId + " " + statusCode + " " + statusString;
    }
}
