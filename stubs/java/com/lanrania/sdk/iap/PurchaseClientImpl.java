// STAND-IN for the ONE store purchase client's implementation and, behind it, the ONE store app and its billing
// service (outside SDK and app, not rebuilt). PurchaseClient.Builder.build() makes it. The store it stands for
// keeps a product catalog (filled by addProduct, e.g. from an engine input line) and the purchases it has sold
// and not yet consumed. Nobody pays at its purchase screen: a purchase answers "user canceled" (code 1) unless
// code among the tests sets a payer. A purchase result comes back to the client that launched the flow, in the
// extras the store app sends (read with IapHelper). Answers are posted to the main looper, as the store's are.
package com.lanrania.sdk.iap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import billing.ConsumeListener;
import billing.ProductDetailsListener;
import billing.ProductDetailsParams;
import billing.PurchaseFlowParams;
import billing.PurchaseUpdateListener;
import billing.QueryListener;
import billing.QueryRequest;
import billing.SetupListener;

import com.lanririo.dc;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class PurchaseClientImpl extends PurchaseClient {

    /** Whether the user at the store's purchase screen pays. Only tests set one. */
    public interface Payer {
        boolean pays(String productId, String developerPayload);
    }

    /** The user at the purchase screen; null: nobody pays. */
    public static volatile Payer payer;

    public static final int OK = 0;
    public static final int USER_CANCELED = 1;
    public static final int ITEM_UNAVAILABLE = 4;
    public static final int ITEM_ALREADY_OWNED = 7;
    public static final int ITEM_NOT_OWNED = 8;

    /** productId -> product JSON, as the store's catalog has it. */
    private static final Map<String, JSONObject> catalog = new LinkedHashMap<>();
    /** purchase token -> purchase JSON of each purchase sold and not yet consumed. */
    private static final Map<String, JSONObject> owned = new LinkedHashMap<>();

    /** Puts a product into the store's catalog (price as the store shows it, e.g. "1000"). */
    public static synchronized void addProduct(String productId, String title, String price, String currency) {
        try {
            catalog.put(productId, new JSONObject().put("productId", productId).put("title", title)
                    .put("price", price).put("priceCurrencyCode", currency));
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
    private final String userId;
    private final PurchaseUpdateListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    PurchaseClientImpl(Context context, String userId, PurchaseUpdateListener listener) {
        this.context = context.getApplicationContext();
        this.userId = userId;
        this.listener = listener;
    }

    private static IapResult result(int code) {
        return IapResult.newBuilder().setResponseCode(code)
                .setMessage(new billing.ResponseCodeMessages().get(code)).build();
    }

    @Override
    public void startConnection(SetupListener listener) {
        main.post(() -> listener.onSetupFinished(result(OK)));
    }

    @Override
    public BillingResult launchPurchaseFlow(Activity activity, PurchaseFlowParams params) {
        Intent answer = new Intent(dc.ȍɎˏ̏(-1669367843)).setPackage(context.getPackageName());
        int code;
        synchronized (PurchaseClientImpl.class) {
            JSONObject product = catalog.get(params.getProductId());
            Payer user = payer;
            if (product == null) {
                code = ITEM_UNAVAILABLE;
            } else if (ownedProduct(params.getProductId()) != null) {
                code = ITEM_ALREADY_OWNED;
            } else if (user == null || !user.pays(params.getProductId(), params.getDeveloperPayload())) {
                code = USER_CANCELED;
            } else {
                code = OK;
                JSONObject purchase = sell(params);
                ArrayList<String> details = new ArrayList<>();
                details.add(purchase.toString());
                ArrayList<String> signatures = new ArrayList<>();
                signatures.add("");
                answer.putStringArrayListExtra("purchaseDetailList", details);
                answer.putStringArrayListExtra("purchaseSignatureList", signatures);
            }
        }
        answer.putExtra(dc.Ɏɒƌɍ(1589358692), code);
        main.post(() -> listener.onPurchasesUpdated(
                IapHelper.createBillingResult(IapHelper.getResponseCodeFromIntent(answer)),
                IapHelper.parsePurchaseList(answer.getExtras())));
        return IapHelper.createBillingResult(OK);
    }

    private static JSONObject ownedProduct(String productId) {
        for (JSONObject p : owned.values()) {
            if (productId.equals(p.optString(dc.ʍȍ͏͔(-177101415)))) {
                return p;
            }
        }
        return null;
    }

    private static JSONObject sell(PurchaseFlowParams params) {
        try {
            String token = UUID.randomUUID().toString();
            JSONObject purchase = new JSONObject()
                    .put(dc._Ɣɓɏ(-1254749198), "ONE-" + UUID.randomUUID())
                    .put(dc.ʍȍ͏͔(-177101415), params.getProductId())
                    .put(dc.ʍȍ͏͔(-176699823), token)
                    .put(dc.ʍȍ͏͔(-177101535), params.getDeveloperPayload())
                    .put("productType", params.getProductType());
            owned.put(token, purchase);
            return purchase;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void consumeAsync(String purchaseToken, ConsumeListener listener) {
        int code;
        synchronized (PurchaseClientImpl.class) {
            code = owned.remove(purchaseToken) != null ? OK : ITEM_NOT_OWNED;
        }
        main.post(() -> listener.onConsumeResponse(result(code), purchaseToken));
    }

    @Override
    public void queryPurchasesAsync(QueryRequest queryRequest, QueryListener listener) {
        List<PurchaseData> purchases = new ArrayList<>();
        synchronized (PurchaseClientImpl.class) {
            for (JSONObject p : owned.values()) {
                if (String.valueOf(queryRequest.getProductType()).equals(p.optString("productType"))) {
                    try {
                        purchases.add(new PurchaseData(p.toString(), "", queryRequest.getProductType()));
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        main.post(() -> listener.onPurchasesResponse(result(OK), purchases));
    }

    @Override
    public void queryProductDetailsAsync(ProductDetailsParams params, ProductDetailsListener listener) {
        List<ProductDetail> found = new ArrayList<>();
        synchronized (PurchaseClientImpl.class) {
            for (String id : params.getProductIdList()) {
                JSONObject product = catalog.get(id);
                if (product != null) {
                    try {
                        found.add(new ProductDetail(new JSONObject(product.toString())
                                .put("type", params.getProductType()).toString()));
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        main.post(() -> listener.onProductDetailsResponse(result(OK), found));
    }
}
