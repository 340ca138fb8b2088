// STAND-IN for the Play Store app's in-app billing service (the Play Store is not rebuilt): the binder that the
// Play Billing Library (com.android.billingclient:billing, the real one) binds to with the action
// com.android.vending.billing.InAppBillingService.BIND. It answers the service's binder calls the library makes
// (the IInAppBillingService transactions: billing support, product details, buy intent, owned purchases,
// consume), in the parcel layout the library writes and reads. The store it stands for keeps a product catalog
// (filled by addProduct, e.g. from an engine input line) and the purchases it has sold and not yet consumed. A
// purchase opens the Play Store's purchase screen (PurchaseActivity), where nobody pays unless code among the
// tests sets a payer. The library only reaches it once the device knows the Play Store: on this machine the
// engine stand-in's billing part installs it (com.lanririo.engine.BillingRoutes.installPlayStore).
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public final class InAppBillingService extends Binder {

    public static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
    public static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    public static final String PACKAGE = "com.android.vending";

    /** The service's response codes (the library's BillingResponseCode values). */
    public static final int OK = 0;
    public static final int USER_CANCELED = 1;
    public static final int ITEM_UNAVAILABLE = 4;
    public static final int DEVELOPER_ERROR = 5;
    public static final int ITEM_ALREADY_OWNED = 7;
    public static final int ITEM_NOT_OWNED = 8;

    /** Whether the user at the purchase screen pays. Only tests set one. */
    public interface Payer {
        boolean pays(String productId, String accountId);
    }

    /** The user at the purchase screen; null: nobody pays. */
    public static volatile Payer payer;

    /** productId -> product details JSON (without its type), as the store's catalog has it. */
    private static final Map<String, JSONObject> catalog = new LinkedHashMap<>();
    /** purchase token -> purchase JSON of each purchase sold and not yet consumed. */
    private static final Map<String, JSONObject> owned = new LinkedHashMap<>();

    /** Puts a one-time product into the store's catalog: its price in micros of the currency. */
    public static synchronized void addProduct(String productId, String title, long priceAmountMicros, String currency) {
        try {
            JSONObject offer = new JSONObject().put("priceAmountMicros", priceAmountMicros)
                    .put("priceCurrencyCode", currency)
                    .put("formattedPrice", currency + " " + (priceAmountMicros / 1_000_000.0))
                    .put("offerIdToken", "offer-" + productId);
            catalog.put(productId, new JSONObject().put("productId", productId).put("title", title)
                    .put("name", title).put("description", title).put("oneTimePurchaseOfferDetails", offer));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Empties the catalog and the sold purchases. */
    public static synchronized void reset() {
        catalog.clear();
        owned.clear();
        payer = null;
    }

    private final Context context;

    public InAppBillingService(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        if (code == INTERFACE_TRANSACTION) {
            reply.writeString(DESCRIPTOR);
            return true;
        }
        data.enforceInterface(DESCRIPTOR);
        int apiVersion = data.readInt();
        String packageName = data.readString();
        switch (code) {
            case 1: { // isBillingSupported(apiVersion, packageName, type)
                data.readString();
                writeInt(reply, apiVersion >= 3 ? OK : 3);
                return true;
            }
            case 10: { // isBillingSupportedExtraParams(apiVersion, packageName, type, extraParams)
                data.readString();
                readBundle(data);
                writeInt(reply, OK);
                return true;
            }
            case 901: { // getSkuDetailsExtraParams(apiVersion, packageName, type, skusBundle, extraParams)
                String type = data.readString();
                Bundle skus = readBundle(data);
                readBundle(data);
                writeBundle(reply, productDetails(type, skus));
                return true;
            }
            case 3: { // getBuyIntent(apiVersion, packageName, sku, type, developerPayload)
                String sku = data.readString();
                String type = data.readString();
                String payload = data.readString();
                writeBundle(reply, buyIntent(packageName, sku, type, payload, new Bundle()));
                return true;
            }
            case 8: { // getBuyIntentExtraParams(apiVersion, packageName, sku, type, developerPayload, extraParams)
                String sku = data.readString();
                String type = data.readString();
                String payload = data.readString();
                Bundle extra = readBundle(data);
                writeBundle(reply, buyIntent(packageName, sku, type, payload, extra == null ? new Bundle() : extra));
                return true;
            }
            case 4: { // getPurchases(apiVersion, packageName, type, continuationToken)
                String type = data.readString();
                data.readString();
                writeBundle(reply, purchases(type));
                return true;
            }
            case 11: { // getPurchasesExtraParams(apiVersion, packageName, type, continuationToken, extraParams)
                String type = data.readString();
                data.readString();
                readBundle(data);
                writeBundle(reply, purchases(type));
                return true;
            }
            case 5: { // consumePurchase(apiVersion, packageName, purchaseToken)
                writeInt(reply, consume(data.readString()));
                return true;
            }
            case 12: { // consumePurchaseExtraParams(apiVersion, packageName, purchaseToken, extraParams)
                String token = data.readString();
                readBundle(data);
                Bundle answer = new Bundle();
                answer.putInt("RESPONSE_CODE", consume(token));
                writeBundle(reply, answer);
                return true;
            }
            default:
                Log.w("InAppBillingService", "transaction " + code + " is not served");
                return false;
        }
    }

    private static Bundle readBundle(Parcel data) {
        return data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
    }

    private static void writeInt(Parcel reply, int value) {
        reply.writeNoException();
        reply.writeInt(value);
    }

    private static void writeBundle(Parcel reply, Bundle bundle) {
        reply.writeNoException();
        reply.writeInt(1);
        bundle.writeToParcel(reply, 0);
    }

    private static Bundle productDetails(String type, Bundle skus) {
        ArrayList<String> details = new ArrayList<>();
        ArrayList<String> ids = skus == null ? null : skus.getStringArrayList("ITEM_ID_LIST");
        synchronized (InAppBillingService.class) {
            if (ids != null) {
                for (String id : ids) {
                    JSONObject product = catalog.get(id);
                    if (product != null) {
                        try {
                            details.add(new JSONObject(product.toString()).put("type", type).toString());
                        } catch (JSONException e) {
                            throw new IllegalStateException(e);
                        }
                    }
                }
            }
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", OK);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    private Bundle buyIntent(String packageName, String sku, String type, String payload, Bundle extra) {
        Bundle answer = new Bundle();
        synchronized (InAppBillingService.class) {
            if (!catalog.containsKey(sku)) {
                answer.putInt("RESPONSE_CODE", ITEM_UNAVAILABLE);
                return answer;
            }
            for (JSONObject p : owned.values()) {
                if (sku.equals(p.optString("productId"))) {
                    answer.putInt("RESPONSE_CODE", ITEM_ALREADY_OWNED);
                    return answer;
                }
            }
        }
        Intent screen = new Intent(context, PurchaseActivity.class)
                .putExtra(PurchaseActivity.PACKAGE_NAME, packageName)
                .putExtra(PurchaseActivity.SKU, sku)
                .putExtra(PurchaseActivity.TYPE, type)
                .putExtra(PurchaseActivity.PAYLOAD, payload)
                .putExtra(PurchaseActivity.ACCOUNT_ID, extra.getString("accountId"))
                .putExtra(PurchaseActivity.PROFILE_ID, extra.getString("obfuscatedProfileId"));
        answer.putInt("RESPONSE_CODE", OK);
        answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        return answer;
    }

    /** At the purchase screen: the purchase JSON if the user pays (the store then holds it), else null. */
    static synchronized JSONObject sell(String packageName, String sku, String type, String payload,
                                        String accountId, String profileId) {
        Payer user = payer;
        if (!catalog.containsKey(sku) || user == null || !user.pays(sku, accountId)) {
            return null;
        }
        try {
            String token = UUID.randomUUID().toString();
            JSONObject purchase = new JSONObject()
                    .put("orderId", "GPA." + UUID.randomUUID())
                    .put("packageName", packageName)
                    .put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("purchaseToken", token)
                    .put("quantity", 1)
                    .put("acknowledged", false)
                    .put("productType", type);
            if (payload != null) purchase.put("developerPayload", payload);
            if (accountId != null) purchase.put("obfuscatedAccountId", accountId);
            if (profileId != null) purchase.put("obfuscatedProfileId", profileId);
            owned.put(token, purchase);
            return purchase;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Bundle purchases(String type) {
        ArrayList<String> items = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        synchronized (InAppBillingService.class) {
            for (JSONObject p : owned.values()) {
                if (String.valueOf(type).equals(p.optString("productType"))) {
                    items.add(p.optString("productId"));
                    data.add(p.toString());
                    signatures.add("");
                }
            }
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", OK);
        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return answer;
    }

    private static synchronized int consume(String token) {
        return token != null && owned.remove(token) != null ? OK : ITEM_NOT_OWNED;
    }
}
