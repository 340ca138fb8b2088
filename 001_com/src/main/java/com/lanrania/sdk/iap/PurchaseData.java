package com.lanrania.sdk.iap;

import android.text.TextUtils;

import com.lanririo.dc;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Information of each purchase data item
 *
 */
public class PurchaseData {

    private final String orderJson;
    private final String extra;
    private final String signature;
    private final JSONObject json;

    /**
     * Parsing happens eagerly. Text that is not a JSON object throws JSONException, which
     * parsePurchase turns into null.
     */
    public PurchaseData(String orderJson, String signature, String extra) throws JSONException {
        this.orderJson = orderJson;
        this.signature = signature;
        this.extra = extra;
        json = new JSONObject(orderJson);
    }

    /**
     * get the orderId of the purchase
     *
     * @return orderId string
     */
    public String getOrderId() {
        // optString returns an empty string for a missing key, never null. The same applies to the
        // getters below.
        return json.optString(dc._Ɣɓɏ(-1254749198));
    }

    /**
     * get the productId of the purchase item
     * @return productId string
     */
    public String getProductId() {
        return json.optString(dc.ʍȍ͏͔(-177101415));
    }


    /**
     * get the purchaseData of the purchase item
     *
     * @return purchase data string
     */
    public String getPurchaseData() {
        // Returns the raw text as received. This exact string is what signature verification
        // checks.
        return orderJson;
    }

    /**
     * get the purchaseToken of the purchase item
     * @return purchase token string
     */
    public String getPurchaseToken() {
        return json.optString(dc.ʍȍ͏͔(-176699823));
    }

    /**
     * get the developerPayload of the purchase item
     * @return developer payload string
     */

    public String getDeveloperPayload() {
        return json.optString(dc.ʍȍ͏͔(-177101535));
    }


    /**
     * equals will check
     * 1) if both signature and purchase data be equal or not
     *
     * @param o : purchaseData Instance
     * @return : the result of compare
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof PurchaseData)) {
            return false;
        }

        PurchaseData that = (PurchaseData)o;

        // Compares raw strings and not parsed JSON, so the same content with different formatting
        // is not equal.
        return TextUtils.equals(orderJson, that.getPurchaseData()) &&
            TextUtils.equals(signature, that.getSignature());
    }

    /**
     * method to get the signature of purchase data
     * @return : the signature string
     */
    public String getSignature() {
        return signature;
    }

    /**
     * method to get the hash code of purchase data
     * @return : the int type of hash code
     */
    @Override
    public int hashCode() {
        // Uses only orderJson. Equal objects share orderJson, so this stays consistent with
        // equals.
        return orderJson.hashCode();
    }

    /**
     * @return string containing the purchase data
     */
    @Override
    public String toString() {
        return dc.ʒˍɒȎ(-568927033) + orderJson;
    }

    /**
     * return Object encapsulating the result for query purchase.
     */
    public static class PurchaseResult {
        /**
         * A raw List, so callers must cast its elements themselves.
         */
        private final List purchases;
        private final BillingResult result;

        public PurchaseResult(BillingResult result, List purchases) {
            this.purchases = purchases;
            this.result = result;
        }

        public BillingResult getResult() {
            return result;
        }

        public List getPurchases() {
            return purchases;
        }
    }
}
