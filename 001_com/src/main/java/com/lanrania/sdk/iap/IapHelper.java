package com.lanrania.sdk.iap;

import billing.PurchaseFlowParams;
import billing.ResponseCodeMessages;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanrania.sdk.base.Logger;
import com.lanririo.dc;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Holds only static helpers. Being abstract, it cannot be instantiated directly.
 */
public abstract class IapHelper {

    /**
     * Get the response code from an intent
     *
     * @param intent intent from callback
     * @return The response code associated with the request
     */
    static int getResponseCodeFromIntent(Intent /*nullable*/ intent) {
        // A null intent maps to 6, as a null bundle does below.
        if (intent == null) {
            Logger.w("IapHelper", dc.ʒˍɒȎ(-568938945));
            return 6;
        }
        // A missing extra gives -1 here. getResponseCodeFromBundle instead treats a missing code
        // as 0.
        return intent.getIntExtra(dc.Ɏɒƌɍ(1589358692), -1);
    }


    /**
     * Get the response code from the extras of an intent
     *
     * @param intent intent from callback
     * @return The response code associated with the request
     */
    static int getResponseCodeFromIntentWithTag(Intent /*nullable*/ intent, String tag) {
        if (intent == null) {
            Logger.w("IapHelper", "Got null intent!");
            return 6;
        }
        // Delegates to bundle parsing: null extras give 6 and a missing code gives 0.
        return getResponseCodeFromBundle(intent.getExtras(), tag);
    }


    /**
     * Get the response code from a bundle
     *
     * @param bundle bundle from callback
     * @return The response code associated with the request
     */
    static int getResponseCodeFromBundle(Bundle /*nullable*/ bundle, String tag) {
        if (bundle == null) {
            Logger.w(tag, "Unexpected null bundle received!");
            return 6;
        }
        // Read as Object so a value of the wrong type can be told apart from an absent one.
        Object responseCode = bundle.get("responseCode");
        // An absent code counts as success.
        if (responseCode == null) {
            Logger.v(tag, "getResponseCodeFromBundle() got null response code, assuming OK");
            return 0;
        }
        if (responseCode instanceof Integer) {
            return (Integer)responseCode;
        } else {
            // Any non-Integer value gives 6 and is not converted. For example, a Long 0 still
            // fails.
            Logger.w(tag,dc.Ɏɒƌɍ(1589348156) +
                responseCode.getClass().getName());
            return 6;
        }
    }

    /**
     * Validate 'owned items' bundle
     * @param ownedItems : Bundle to validate
     * @param tag : log tag
     * @param actionTag : describe error
     * @return response code
     */
    static int validateOwnedItemsBundle(Bundle ownedItems, String tag, String actionTag) {
        // Returns the bundle's own code when it is nonzero. Returns 0 only when all three lists
        // are present and non-null, and 1001 for any structural problem. List lengths are not
        // compared.
        String errorMessage;
        if (ownedItems == null) {
            errorMessage = String.format("%s got null owned items list",
                actionTag);
        } else {
            int response = getResponseCodeFromBundle(ownedItems, tag);
            if (response != 0) {
                String errorMsg = String.format("%s failed. Response code: %s", actionTag, Integer.valueOf(response));
                Logger.w(tag, errorMsg);
                return response;
            } else if (!ownedItems.containsKey(dc._͎̒__(2096491819)) ||
                    !ownedItems.containsKey(dc._Ɣɓɏ(-1254723294)) ||
                    !ownedItems.containsKey(dc._Ɣɓɏ(-1254723134))) {
                errorMessage = String.format(
                        "Bundle returned from %s doesn't contain required fields.",
                        actionTag);
            } else {
                // A present key can still hold null or a non-list value, so the null checks below
                // are still needed.
                ArrayList<String> ownSkus =
                        ownedItems.getStringArrayList(
                                dc._͎̒__(2096491819));
                ArrayList<String> purchaseDataList =
                        ownedItems.getStringArrayList(
                                dc._Ɣɓɏ(-1254723294));
                ArrayList<String> signatureList =
                        ownedItems.getStringArrayList(
                                dc._Ɣɓɏ(-1254723134));
                if (ownSkus == null) {
                    errorMessage = String.format(
                            "Bundle returned from %s contains null Product ID list.",
                        actionTag);
                } else if (purchaseDataList == null) {
                    errorMessage = String.format(
                            "Bundle returned from %s contains null purchases list.",
                        actionTag);
                } else if (signatureList == null) {
                    errorMessage = String.format(
                            "Bundle returned from %s contains null signatures list.",
                        actionTag);
                } else {
                    return 0;
                }
            }
        }
        // Every structural failure ends here with the same code.
        Logger.w(tag, errorMessage);
        return 1001;
    }


    /**
     * @param activity : activity that owns the pending intent
     * @param intent : intent to wrap
     * @return pending intent for the activity
     */
    static PendingIntent createPendingIntent(Activity activity, Intent intent) {
        return PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }


    /**
     *
     * @param params : PurchaseFlowParams object
     * @param libVersion : library version
     * @return purchase bundle
     */
    static Bundle buildPurchaseBundle(PurchaseFlowParams params, String libVersion) {
        // Builds the extras for a purchase request. Optional fields are added only when they carry
        // a value.
        Bundle extras = new Bundle();

        extras.putString("inAppSdkLibraryVersion", libVersion);

        // Always set enableQuantity to true
        extras.putBoolean("enableQuantity", true);

        // A quantity of 1 or less is left out. For example, 3 is stored but 1 is not.
        if (params.getQuantity() > 1) {
            extras.putInt(dc.ʍȍ͏͔(-177086607), params.getQuantity());
        }

        // The user option flag is sent only together with a non-empty user id.
        if (!TextUtils.isEmpty(params.getUserId())) {
            extras.putString(dc.Ɍ_ǌȓ(-301294152), params.getUserId());
            extras.putBoolean(dc.Ɍ_ǌȓ(-301293992), params.isUserOptionEnabled());
        }

        // A replace mode of 0 adds no replace fields. The old token is sent only alongside a
        // nonzero mode.
        if (params.getReplaceMode() != 0) {
            extras.putInt(dc.ȍɎˏ̏(-1669369371), params.getReplaceMode());
            if (!TextUtils.isEmpty(params.getOldPurchaseToken())) {
                extras.putString("oldPurchaseToken", params.getOldPurchaseToken());
            }
        }
        return extras;
    }


    /**
     * build a simple bundle holding a single string
     * @param str : input string
     * @return bundle
     */
    static Bundle buildTokenBundle(String str) {
        // Uses the same key as buildProductBundle, so both give identical bundles for the same
        // string.
        Bundle extras = new Bundle();
        extras.putString(dc.Ɏɒƌɍ(1589359740), str);
        return extras;
    }

    /**
     * private function to parse purchase data
     * @param orderdata : purchase order data
     * @param signature : purchase order signature
     * @param itemtype : item type
     * @return the purchaseData created from the JSON data
     */
    private static PurchaseData parsePurchase(String orderdata, String signature, String itemtype) {
        String log = dc.ʒˍɒȎ(-568929033);
        // Null data or signature is rejected. An empty signature passes this check.
        if (orderdata == null || signature == null) {
            Logger.w(log, "Received a bad purchase data.");
            return null;
        }
        try {
            // itemtype is stored as the purchase's extra field. A JSON failure below also yields
            // null.
            return new PurchaseData(orderdata, signature, itemtype);
        } catch (JSONException e) {
            Logger.w(log, "Got JSONException while parsing purchase data: " + e);
            return null;
        }
    }

    /**
     * parse Order Data and return in ArrayList<PurchaseData> form
     * @param extras : bundle of purchase data
     * @return list of purchase data
     */
    static List<PurchaseData> parsePurchaseList(Bundle extras) {
        // Returns null for null extras, or when the single-purchase fallback fails too. Returns a
        // possibly empty list when both lists exist.
        List<PurchaseData> data = null;
        if (extras == null) {
            return data;
        }
        List<String> purchaseinfoList =
            extras.getStringArrayList("purchaseDetailList");

        List<String> purchaseSignatureList =
            extras.getStringArrayList("purchaseSignatureList");

        ArrayList<PurchaseData> purchaseDataList = new ArrayList<>();

        if (purchaseinfoList != null && purchaseSignatureList != null) {
            // Pairs entries by index and stops at the shorter list. For example, 3 details and 2
            // signatures consider only the first two.
            for (int i = 0; i < purchaseinfoList.size() && i < purchaseSignatureList.size(); i++) {
                String purchaseInfo = purchaseinfoList.get(i);
                String signature = purchaseSignatureList.get(i);
                PurchaseData p = parsePurchase(purchaseInfo, signature, "");

                // Bad entries are dropped and the loop continues.
                if (p != null) {
                    purchaseDataList.add(p);
                }
            }

            data = purchaseDataList;
        } else {
            // If either list is missing, falls back to reading one purchase from single-value
            // keys.
            String log = dc.ʒˍɒȎ(-568929033);
            Logger.w(log, dc.ʍȍ͏͔(-177102207));
            PurchaseData p = parsePurchase(extras.getString(dc.ȍɎˏ̏(-1669395187)),
                extras.getString(dc._Ɣɓɏ(-1254748238)),
                extras.getString(dc.ˑȑ̑Ǝ(1841445038)));
            if (p != null) {
                purchaseDataList.add(p);
                data = purchaseDataList;
            } else {
                Logger.w(log, "Couldn't find single purchase data as well.");
            }
        }

        return data;
    }


    /**
     * build a simple bundle holding the product id
     * @param productId : product id
     * @return : bundle product id
     */
    static Bundle buildProductBundle(String productId) {
        Bundle extras = new Bundle();
        extras.putString(dc.Ɏɒƌɍ(1589359740), productId);
        return extras;
    }


    /**
     * @param productId : product id
     * @return product bundle with quantity enabled
     */
    static Bundle buildQuantityBundle(String productId) {
        Bundle extras = new Bundle();
        extras.putString(dc.Ɏɒƌɍ(1589359740), productId);
        extras.putBoolean("enableQuantity", true);
        return extras;
    }


    /**
     * @param responseCode : response code to convert
     * @return converted billing result
     */
    public static BillingResult createBillingResult(int responseCode) {
        // The debug text comes from ResponseCodeMessages for the given code.
        String debugMessage = new ResponseCodeMessages().get(responseCode);
        return BillingResult.newBuilder()
            .setResponseCode(responseCode)
            .setDebugMessage(debugMessage)
            .build();
    }
}
