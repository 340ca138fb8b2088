// STAND-IN for the Galaxy Store IAP client's value objects (outside SDK): the item fields the adapter reads,
// parsed from the JSON the store answers with.
package com.samsung.android.sdk.iap.lib.vo;

import org.json.JSONObject;

public class BaseVo {
    private final String jsonString;
    protected final JSONObject json;

    public BaseVo(String jsonString) {
        this.jsonString = jsonString;
        try {
            this.json = new JSONObject(jsonString);
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String getItemId() {
        return json.optString("mItemId");
    }

    public String getItemName() {
        return json.optString("mItemName");
    }

    public Double getItemPrice() {
        return json.optDouble("mItemPrice");
    }

    public String getCurrencyCode() {
        return json.optString("mCurrencyCode");
    }

    public String getJsonString() {
        return jsonString;
    }

    @Override
    public String toString() {
        return jsonString;
    }
}
