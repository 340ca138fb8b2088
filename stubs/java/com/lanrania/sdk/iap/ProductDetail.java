// STAND-IN for the ONE store purchase client's product details (outside SDK): its text is its JSON, which
// BillingStoreOnestore.getItemInfo reads back (productId, price, title, priceCurrencyCode).
package com.lanrania.sdk.iap;

import org.json.JSONException;
import org.json.JSONObject;

public final class ProductDetail {
    private final String originalJson;
    private final JSONObject json;

    public ProductDetail(String originalJson) throws JSONException {
        this.originalJson = originalJson;
        this.json = new JSONObject(originalJson);
    }

    public String getProductId() {
        return json.optString("productId");
    }

    public String getOriginalJson() {
        return originalJson;
    }

    @Override
    public String toString() {
        return originalJson;
    }
}
