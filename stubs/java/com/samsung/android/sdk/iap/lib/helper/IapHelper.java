// STAND-IN for the Galaxy Store IAP client (outside SDK, shipped as an AAR outside Maven Central) and, behind it,
// the Galaxy Store app and its billing service (not rebuilt): the members BillingStoreGalaxyStore calls. The
// store it stands for keeps a product catalog (filled by addProduct, e.g. from an engine input line) and the
// items it has sold and not yet consumed. Nobody pays at its payment screen: a payment answers "canceled"
// (error code 1) unless code among the tests sets a payer; the operation mode is kept but changes nothing.
// Answers are posted to the main looper, as the store's are.
package com.samsung.android.sdk.iap.lib.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.samsung.android.sdk.iap.lib.vo.ConsumeVo;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;
import com.samsung.android.sdk.iap.lib.vo.ProductVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import iap.support.IapConstants;
import listener.InventoryListener;
import listener.ProductListener;
import listener.PurchaseListener;
import listener.ResultListener;
import result.IapResult;

public final class IapHelper {

    /** Whether the user at the store's payment screen pays. Only tests set one. */
    public interface Payer {
        boolean pays(String itemId, String passThroughParam);
    }

    /** The user at the payment screen; null: nobody pays. */
    public static volatile Payer payer;

    public static final int NONE = 0;
    public static final int PAYMENT_CANCELED = 1;
    public static final int ITEM_DOES_NOT_EXIST = -1002;
    public static final int ALREADY_PURCHASED = -1003;
    /** ConsumeVo status of a purchase the store does not hold unconsumed. */
    public static final int CONSUME_NOT_OWNED = 1;

    /** itemId -> product JSON, as the store's catalog has it. */
    private static final Map<String, JSONObject> catalog = new LinkedHashMap<>();
    /** purchaseId -> purchase JSON of each item sold and not yet consumed. */
    private static final Map<String, JSONObject> owned = new LinkedHashMap<>();
    private static IapHelper instance;

    /** Puts an item into the store's catalog. */
    public static synchronized void addProduct(String itemId, String itemName, double itemPrice, String currencyCode) {
        try {
            catalog.put(itemId, new JSONObject().put("mItemId", itemId).put("mItemName", itemName)
                    .put("mItemPrice", itemPrice).put("mCurrencyCode", currencyCode).put("mType", "item"));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Empties the catalog and the sold items. */
    public static synchronized void reset() {
        catalog.clear();
        owned.clear();
        payer = null;
    }

    public static synchronized IapHelper getInstance(Context context) {
        if (instance == null) {
            instance = new IapHelper();
        }
        return instance;
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private IapConstants.OperationMode operationMode = IapConstants.OperationMode.OPERATION_MODE_PRODUCTION;

    private IapHelper() {
    }

    public void setOperationMode(IapConstants.OperationMode mode) {
        operationMode = mode;
    }

    public IapConstants.OperationMode getOperationMode() {
        return operationMode;
    }

    private static IapResult error(int code, String text) {
        return new IapResult(code, text);
    }

    /** itemIds: one id or several separated by commas. */
    public void getProductsDetails(String itemIds, ProductListener listener) {
        ArrayList<ProductVo> found = new ArrayList<>();
        synchronized (IapHelper.class) {
            for (String id : itemIds.split(",")) {
                JSONObject product = catalog.get(id.trim());
                if (product != null) {
                    found.add(new ProductVo(product.toString()));
                }
            }
        }
        main.post(() -> listener.onGetProducts(error(NONE, ""), found));
    }

    public void startPayment(String itemId, String passThroughParam, PurchaseListener listener) {
        IapResult result;
        PurchaseVo purchase = null;
        synchronized (IapHelper.class) {
            JSONObject product = catalog.get(itemId);
            Payer user = payer;
            if (product == null) {
                result = error(ITEM_DOES_NOT_EXIST, "item does not exist");
            } else if (ownedItem(itemId)) {
                result = error(ALREADY_PURCHASED, "already purchased");
            } else if (user == null || !user.pays(itemId, passThroughParam)) {
                result = error(PAYMENT_CANCELED, "payment canceled");
            } else {
                result = error(NONE, "");
                purchase = new PurchaseVo(sell(product, passThroughParam).toString());
            }
        }
        PurchaseVo sold = purchase;
        main.post(() -> listener.onPayment(result, sold));
    }

    private static boolean ownedItem(String itemId) {
        for (JSONObject p : owned.values()) {
            if (itemId.equals(p.optString("mItemId"))) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject sell(JSONObject product, String passThroughParam) {
        try {
            String purchaseId = UUID.randomUUID().toString();
            JSONObject purchase = new JSONObject(product.toString())
                    .put("mPurchaseId", purchaseId)
                    .put("mPaymentId", "GS-" + UUID.randomUUID())
                    .put("mPassThroughParam", passThroughParam);
            owned.put(purchaseId, purchase);
            return purchase;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** purchaseIds: one id or several separated by commas. */
    public void consumePurchasedItems(String purchaseIds, ResultListener listener) {
        ArrayList<ConsumeVo> consumed = new ArrayList<>();
        synchronized (IapHelper.class) {
            for (String id : purchaseIds.split(",")) {
                String purchaseId = id.trim();
                consumed.add(owned.remove(purchaseId) != null
                        ? new ConsumeVo(purchaseId, 0, "consumed")
                        : new ConsumeVo(purchaseId, CONSUME_NOT_OWNED, "not owned"));
            }
        }
        main.post(() -> listener.onConsumePurchasedItems(error(NONE, ""), consumed));
    }

    /** productType: "item" (consumable and non-consumable items), as the adapter asks. */
    public void getOwnedList(String productType, InventoryListener listener) {
        ArrayList<OwnedProductVo> list = new ArrayList<>();
        synchronized (IapHelper.class) {
            for (JSONObject p : owned.values()) {
                if (productType.equals(p.optString("mType"))) {
                    list.add(new OwnedProductVo(p.toString()));
                }
            }
        }
        main.post(() -> listener.onGetOwnedProducts(error(NONE, ""), list));
    }
}
