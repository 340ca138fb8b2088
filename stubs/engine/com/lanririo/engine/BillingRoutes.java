// Part of the server stand-in (PlatformServer): the endpoints that the billing jobs call, on the payment host
// (this server under /payment, as CoreRoutes' host table names it). Hidden keys and paths are named through the
// hidden-string stand-in, with the ids the billing code uses.
//  - POST /pay/key: a payment key for the user's product; the user, the product and the game must be given.
//  - POST /pay/receipt: with a payment key, the receipt check of that key's purchase (the key must be one this
//    server issued, for this user and product, with a receipt not checked before); without one, the restore check
//    of a receipt: the payment key of the checked purchase that holds it.
//  - GET /pay/block/refund<uid part><uid><store part><store code>: the user's refunded purchases (set with
//    addRefund; none until then).
//  - WemixPay (the V1 paths): GET /pay/v1/wemixpay/skus/<item>: the item of the WemixPay catalog (set with
//    addWemixPayItem); POST /pay/v1/wemixpay/keys (and <group part>): a payment key and the WemixPay order (uuid,
//    language, page host) for items of the catalog; GET /pay/v1/wemixpay/restore<uid part><uid>: the payment keys of
//    the user's WemixPay orders.
// The auth host's token refresh that billing's TokenManager calls is AuthRoutes'.
// Beside the server, the device's part that billing needs: installPlayStore puts the Play Store's billing service
// stand-in (stubs/java com.android.vending.billing) where the Play Billing Library looks for it (a package
// com.android.vending with a service for the bind action) and, as the system does, hands the Play Store's purchase
// screen's result back to the library's ProxyBillingActivity that opened it. The server's start installs it; a
// test installs it again after Robolectric has reset the device.
package com.lanririo.engine;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.android.vending.billing.InAppBillingService;
import com.android.vending.billing.PurchaseActivity;
import com.lanririo.Decoder;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class BillingRoutes {
    private BillingRoutes() {
    }

    /** An order: the payment key the server issued, and what it was issued for. */
    static final class Order {
        final String paymentKey;
        final String uid;
        final String productId;
        final int store;
        volatile String receipt = "";

        Order(String paymentKey, String uid, String productId, int store) {
            this.paymentKey = paymentKey;
            this.uid = uid;
            this.productId = productId;
            this.store = store;
        }
    }

    /** Store orders by payment key. */
    static final Map<String, Order> orders = new ConcurrentHashMap<>();
    /** Refunded purchases by user: {payment key, product id}. */
    private static final Map<String, List<String[]>> refunds = new ConcurrentHashMap<>();
    /** The WemixPay catalog: item id -> {name, price, currency}. */
    private static final Map<String, String[]> wemixPayItems = new ConcurrentHashMap<>();
    /** WemixPay orders by user: their payment keys. */
    private static final Map<String, List<String>> wemixPayOrders = new ConcurrentHashMap<>();

    /** The error codes this server answers with. */
    static final int INVALID_REQUEST = 4000;
    static final int INVALID_PAYMENT_KEY = 4001;
    static final int INVALID_RECEIPT = 4002;
    static final int UNKNOWN_ITEM = 4004;

    private static String t(int id) {
        return Decoder.token(id);
    }

    /** Records a refunded purchase of the user (what /pay/block/refund lists). */
    public static void addRefund(String uid, String paymentKey, String productId) {
        refunds.computeIfAbsent(uid, k -> new ArrayList<>()).add(new String[]{paymentKey, productId});
    }

    /** Puts an item into the WemixPay catalog. */
    public static void addWemixPayItem(String itemId, String name, double price, String currency) {
        wemixPayItems.put(itemId, new String[]{name, String.valueOf(price), currency});
    }

    /** Forgets every order, refund and WemixPay item. */
    public static void reset() {
        orders.clear();
        refunds.clear();
        wemixPayItems.clear();
        wemixPayOrders.clear();
    }

    /** The application (device) the Play Store stand-in was last installed on. */
    private static Application playStoreInstalledOn;

    /** Installs the Play Store's billing service stand-in on the device (see the top), once per application. */
    public static void installPlayStore() {
        Application app = RuntimeEnvironment.getApplication();
        if (app == playStoreInstalledOn) {
            return;
        }
        playStoreInstalledOn = app;
        ComponentName service = new ComponentName(InAppBillingService.PACKAGE, InAppBillingService.class.getName());
        Shadows.shadowOf(app.getPackageManager()).addServiceIfNotPresent(service).exported = true;
        Shadows.shadowOf(app.getPackageManager()).addIntentFilterForService(service,
                new IntentFilter(InAppBillingService.BIND_ACTION));
        Intent bind = new Intent(InAppBillingService.BIND_ACTION).setPackage(InAppBillingService.PACKAGE)
                .setComponent(service);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, service,
                new InAppBillingService(app));
        app.registerActivityLifecycleCallbacks(new PurchaseScreenResults());
    }

    /** The system's part: a finished Play Store purchase screen's result goes to the activity that opened it. */
    private static final class PurchaseScreenResults implements Application.ActivityLifecycleCallbacks {
        private Activity opener;

        @Override
        public void onActivityCreated(Activity activity, Bundle state) {
            if (activity.getClass().getName().equals("com.android.billingclient.api.ProxyBillingActivity")) {
                opener = activity;
            }
        }

        @Override
        public void onActivityPostCreated(Activity activity, Bundle state) {
            if (!(activity instanceof PurchaseActivity) || !activity.isFinishing() || opener == null) {
                return;
            }
            ShadowActivity screen = Shadows.shadowOf(activity);
            ShadowActivity.IntentSenderRequest request = Shadows.shadowOf(opener).getLastIntentSenderRequest();
            Activity to = opener;
            opener = null;
            ReflectionHelpers.callInstanceMethod(Activity.class, to, "onActivityResult",
                    ReflectionHelpers.ClassParameter.from(int.class, request == null ? 0 : request.requestCode),
                    ReflectionHelpers.ClassParameter.from(int.class, screen.getResultCode()),
                    ReflectionHelpers.ClassParameter.from(Intent.class, screen.getResultIntent()));
        }

        @Override public void onActivityStarted(Activity activity) { }
        @Override public void onActivityResumed(Activity activity) { }
        @Override public void onActivityPaused(Activity activity) { }
        @Override public void onActivityStopped(Activity activity) { }
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
        @Override public void onActivityDestroyed(Activity activity) { }
    }

    static void register(PlatformServer server) {
        installPlayStore();
        String pay = "/payment";
        server.route("POST", pay + "/pay/key", BillingRoutes::paymentKey);
        server.route("POST", pay + "/pay/receipt", BillingRoutes::receipt);
        server.routePrefix("GET", pay + "/pay/block/refund" + t(1265078078), BillingRoutes::refundList);
        String wemix = pay + "/pay/v1/wemixpay";
        server.routePrefix("GET", wemix + "/skus/", BillingRoutes::wemixPayItem);
        server.route("POST", wemix + "/keys", request -> wemixPayKey(server.url, request, false));
        server.route("POST", wemix + "/keys" + t(2096925323), request -> wemixPayKey(server.url, request, true));
        server.routePrefix("GET", wemix + "/restore" + t(1588777188), BillingRoutes::wemixPayRestore);
    }

    // ---- what the requests carry

    /** The store requests' body (the code hands NetworkManager the JSON as a JSON string; it sends the JSON). */
    private static JSONObject stringBody(PlatformServer.Request request) throws JSONException {
        return new JSONObject(request.body);
    }

    // ---- answers

    private static PlatformServer.Response ok(JSONObject result) throws JSONException {
        return PlatformServer.Response.ok(new JSONObject().put("status", 1).put("result", result));
    }

    /** The store endpoints' error: status 0 and the code under the error object. */
    private static PlatformServer.Response error(int code) throws JSONException {
        return PlatformServer.Response.ok(new JSONObject().put("status", 0)
                .put("error", new JSONObject().put(t(-112665462), code)));
    }

    /** The WemixPay endpoints' error. */
    private static PlatformServer.Response wemixPayError(int code, String type) throws JSONException {
        return PlatformServer.Response.ok(new JSONObject().put("status", 0)
                .put("error", new JSONObject().put("errorCode", code).put("errorType", type)));
    }

    private static PlatformServer.Response paymentKey(PlatformServer.Request request) throws JSONException {
        JSONObject body = stringBody(request);
        String uid = body.optString(t(-111763110));
        String productId = body.optString(t(913321752));
        if (uid.isEmpty() || productId.isEmpty() || body.optString(t(108943695)).isEmpty()) {
            return error(INVALID_REQUEST);
        }
        String key = "pk-" + UUID.randomUUID();
        orders.put(key, new Order(key, uid, productId, body.optInt(t(1515199827))));
        return ok(new JSONObject().put(t(1515134115), key));
    }

    private static PlatformServer.Response receipt(PlatformServer.Request request) throws JSONException {
        JSONObject body = stringBody(request);
        String receipt = body.optString(t(-804393147));
        String productId = body.optString(t(913321752));
        if (receipt.isEmpty()) {
            return error(INVALID_RECEIPT);
        }
        if (!body.has(t(1515134115))) {
            // the restore check: the checked purchase that holds this receipt
            for (Order order : orders.values()) {
                if (receipt.equals(order.receipt)) {
                    return ok(new JSONObject().put(t(1515134115), order.paymentKey).put(t(913321752), order.productId));
                }
            }
            return error(INVALID_RECEIPT);
        }
        Order order = orders.get(body.optString(t(1515134115)));
        if (order == null || !order.uid.equals(body.optString(t(-111763110))) || !order.productId.equals(productId)) {
            return error(INVALID_PAYMENT_KEY);
        }
        synchronized (order) {
            for (Order other : orders.values()) {
                if (receipt.equals(other.receipt) && other != order) {
                    return error(INVALID_RECEIPT);
                }
            }
            if (!order.receipt.isEmpty() && !order.receipt.equals(receipt)) {
                return error(INVALID_RECEIPT);
            }
            order.receipt = receipt;
        }
        return ok(new JSONObject().put(t(1515134115), order.paymentKey).put(t(913321752), order.productId));
    }

    private static PlatformServer.Response refundList(PlatformServer.Request request) throws JSONException {
        String prefix = "/payment/pay/block/refund" + t(1265078078);
        String rest = request.path.substring(prefix.length());
        int storePart = rest.lastIndexOf(t(108944791));
        String uid = storePart < 0 ? rest : rest.substring(0, storePart);
        JSONArray list = new JSONArray();
        for (String[] refund : refunds.getOrDefault(uid, new ArrayList<>())) {
            list.put(new JSONObject().put(t(1515134115), refund[0]).put(t(913321752), refund[1]).toString());
        }
        return ok(new JSONObject().put(t(914137976), list));
    }

    private static PlatformServer.Response wemixPayItem(PlatformServer.Request request) throws JSONException {
        String itemId = request.path.substring(request.path.lastIndexOf('/') + 1);
        String[] item = wemixPayItems.get(itemId);
        if (item == null) {
            return wemixPayError(UNKNOWN_ITEM, "UNKNOWN_ITEM");
        }
        return ok(new JSONObject().put("name", item[0]).put("price", Double.parseDouble(item[1])).put("currency", item[2]));
    }

    private static PlatformServer.Response wemixPayKey(String url, PlatformServer.Request request, boolean group)
            throws JSONException {
        JSONObject body = new JSONObject(request.body);
        String uid = body.optString(group ? t(-1254134438) : "uid");
        String language = body.optString(group ? t(-1254202550) : "lang");
        JSONArray items = group ? body.optJSONArray(t(-1254158254)) : new JSONArray().put(body);
        if (uid.isEmpty() || items == null || items.length() == 0) {
            return wemixPayError(INVALID_REQUEST, "INVALID_REQUEST");
        }
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (!wemixPayItems.containsKey(item.optString(t(2096170259))) || item.optInt(t(-1669983283)) <= 0) {
                return wemixPayError(UNKNOWN_ITEM, "UNKNOWN_ITEM");
            }
        }
        String key = "wpk-" + UUID.randomUUID();
        wemixPayOrders.computeIfAbsent(uid, k -> new ArrayList<>()).add(key);
        JSONObject info = new JSONObject().put("uuid", UUID.randomUUID().toString()).put("language", language)
                .put("web_url", url);
        return ok(new JSONObject().put("payment_key", key).put("wemixpay_key_info", info));
    }

    private static PlatformServer.Response wemixPayRestore(PlatformServer.Request request) throws JSONException {
        String prefix = "/payment/pay/v1/wemixpay/restore" + t(1588777188);
        String uid = request.path.substring(prefix.length());
        return ok(new JSONObject().put("payment_keys", new JSONArray(wemixPayOrders.getOrDefault(uid, new ArrayList<>()))));
    }
}
