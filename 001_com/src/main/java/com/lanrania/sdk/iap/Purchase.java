/*
 * Wraps one purchase record, given as a JSON string with its signature and developer payload, and
 * parses the JSON once so each getter reads a field from the parsed object. The nested result
 * class pairs an IapResult with a list of purchases.
 */
package com.lanrania.sdk.iap;

import android.text.TextUtils;

import com.lanririo.dc;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * Represents an in-app billing purchase.
 *
 */
public class Purchase {
    private final String json;
    private final String signature;
    private final String developerPayload;

    private final JSONObject jsonObject;

    public Purchase(String json, String signature, String developerPayload) throws JSONException {
        this.json = json;
        this.signature = signature;
        this.developerPayload = developerPayload;
        // Parsing here means malformed JSON fails in the constructor with JSONException, so every
        // built instance holds a usable jsonObject.
        jsonObject = new JSONObject(json);
    }

    public String getOrderId() {
        // optString returns an empty string, not null, when the key is absent, so these getters
        // never return null.
        return jsonObject.optString(dc.ˏ͔͑Ɏ(107741071));
    }

    public String getPurchaseToken() {
        return jsonObject.optString(dc.ɒˎ͎͒(1265446822));
    }

    public String getOriginalJson() {
        return json;
    }

    public String getProductId() {
        return jsonObject.optString(dc.ǒɎɍɔ(-2033785060));
    }

    public String getPurchaseState() {
        return jsonObject.optString(dc.ˏ͔͑Ɏ(107739327));
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Purchase)) {
            return false;
        }

        Purchase purchase = (Purchase) obj;
        // Equality compares only the raw JSON text and the signature; developerPayload is ignored,
        // and TextUtils.equals counts two nulls as equal.
        return TextUtils.equals(json, purchase.getOriginalJson()) &&
                TextUtils.equals(signature, purchase.getSignature());
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public int hashCode() {
        // Hashing only json stays consistent with equals, since equal purchases always share equal
        // json.
        return json.hashCode();
    }

    @Override
    public String toString() {
        return dc.ɔɍǏʏ(913821096) + json;
    }

    /***
     * Pairs a result with the list of purchases it returned.
     */
    public static class PurchasesResult {
        private final IapResult result;
        private final List purchases;

        public PurchasesResult(IapResult result, List purchases) {
            this.purchases = purchases;
            this.result = result;
        }

        /**
         * Returns the result of the purchase query.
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
