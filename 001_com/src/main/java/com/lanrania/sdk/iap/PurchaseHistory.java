package com.lanrania.sdk.iap;

import android.text.TextUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * Wraps the raw JSON of a purchase history entry.
 */
public class PurchaseHistory {
    private final String json;
    private final JSONObject jsonObject;

    public PurchaseHistory(String json) throws JSONException {
        this.json = json;
        jsonObject = new JSONObject(json);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        PurchaseHistory history = (PurchaseHistory) obj;
        return TextUtils.equals(json, history.json);
    }

    @Override
    public String toString() {
        return json;
    }

    /***
     * Pairs a result with the list of purchases it returned.
     */
    public static class PurchaseHistoryResult {
        private final IapResult result;
        private final List purchases;

        public PurchaseHistoryResult(IapResult result, List purchases) {
            this.result = result;
            this.purchases = purchases;
        }

        /**
         * Returns the result of the query.
         */
        public IapResult getResult() {
            return result;
        }

        /**
         * Returns the list of purchases.
         */
        public List getPurchases() {
            return purchases;
        }
    }


}
