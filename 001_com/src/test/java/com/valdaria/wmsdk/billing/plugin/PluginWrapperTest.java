package com.valdaria.wmsdk.billing.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.vending.billing.InAppBillingService;
import com.lanrania.sdk.iap.PurchaseClientImpl;
import com.lanririo.ActivityHolder;
import com.lanririo.Decoder;
import com.lanririo.dc;
import com.lanririo.engine.AuthRoutes;
import com.lanririo.engine.BillingRoutes;
import com.lanririo.engine.EngineHost;
import com.lanririo.engine.PlatformServer;
import com.samsung.android.sdk.iap.lib.helper.IapHelper;
import com.valdaria.wmsdk.auth.manager.AuthTokenManager;
import com.valdaria.wmsdk.billing.manager.TokenManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import kotlin.LazyKt;

/** The billing jobs from the engine input through the billing PluginWrapper, against the server and store stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PluginWrapperTest {

    /** The pages the WemixPay view loads, played as the user goes through them. */
    private static final String PAGES = "com.lanririo.engine.PayDriver.page\nwait 300\ncom.lanririo.engine.PayDriver.page\nwait 300\n"
            + "com.lanririo.engine.PayDriver.page\nwait 300\ncom.lanririo.engine.PayDriver.page\nwait 500\n";
    /** A purchase's arguments after the user id. */
    private static final String ITEM = " \"gem100\" \"KR\" \"ko\" \"payload\" \"g1\" \"c1\" \"Hero\" \"s1\"";
    private static final String PURCHASE = "\"u1\"" + ITEM;

    private static String t(int id) {
        return Decoder.token(id);
    }

    /** Core started for the store (1 Google, 2 ONE store, 3 Galaxy Store), then billing. */
    private static String init(int store) {
        return "core.PluginWrapper.initSdk activity \"client-1\" 1 true \"app-1\" \"1.0\" \"qa\" " + store + " 0\nwait 600\n"
                + "billing.PluginWrapper.initSdk activity\n";
    }

    private static List<String> run(String input) throws Exception {
        return EngineHost.run(input);
    }

    private static List<PlatformServer.Request> requests(String method, String path) {
        List<PlatformServer.Request> found = new ArrayList<>();
        for (PlatformServer.Request r : new ArrayList<>(EngineHost.server().received)) {
            if (r.method.equals(method) && r.path.startsWith(path)) found.add(r);
        }
        return found;
    }

    private static JSONObject storeBody(PlatformServer.Request request) throws Exception {
        return new JSONObject(request.body);
    }

    private static SharedPreferences prefs() {
        return EngineHost.current().getApplicationContext().getSharedPreferences(dc._Ɣɓɏ(-1254205374), Context.MODE_PRIVATE);
    }

    /** A guest signed in through auth: the user id of the access token that the server issued. */
    private static String signIn() throws Exception {
        run("auth.PluginWrapper.initSdk activity\nauth.PluginWrapper.login activity Guest\nwait 1500\n");
        return AuthRoutes.accountOf(prefs().getString(dc._Ɣɓɏ(-1254214662), "")).userId;
    }

    /**
     * Robolectric makes a new application (device, preferences) for each test while the singletons stay: the
     * Play Store goes onto this device, the token stores the code opened lazily in an earlier test are opened
     * again for this one, and the stores and the server start empty.
     */
    @Before
    public void freshDevice() throws Exception {
        ActivityHolder.current = new WeakReference<>(EngineHost.start());
        BillingRoutes.installPlayStore();
        for (Object[] store : new Object[][]{{TokenManager.Companion.getInstance(), TokenManager.class},
                {AuthTokenManager.getInstance(), AuthTokenManager.class}}) {
            Field prefs = ((Class<?>) store[1]).getDeclaredField("prefs$delegate");
            prefs.setAccessible(true);
            prefs.set(store[0], LazyKt.lazy(PluginWrapperTest::prefs));
        }
        InAppBillingService.reset();
        PurchaseClientImpl.reset();
        IapHelper.reset();
        BillingRoutes.reset();
        InAppBillingService.addProduct("gem100", "Gem 100", 1_000_000_000L, "KRW");
        PurchaseClientImpl.addProduct("gem100", "Gem 100", "1000", "KRW");
        IapHelper.addProduct("gem100", "Gem 100", 1000.0, "KRW");
        EngineHost.server().received.clear();
    }

    @Test
    public void initSdkAnswersAndTheStoreTypeReadsBackWithUnknownCodesAsGoogle() throws Exception {
        List<String> out = run(init(1) + "billing.PluginWrapper.setStoreType 3\nbilling.PluginWrapper.getStoreType\n"
                + "billing.PluginWrapper.setStoreType 9\nbilling.PluginWrapper.getStoreType\n");
        assertTrue(out.toString(), out.contains("callback billing " + t(109015839) + " 0"));
        assertTrue(out.contains("return billing.PluginWrapper.getStoreType 3"));
        assertTrue(out.contains("return billing.PluginWrapper.getStoreType 1"));
    }

    @Test
    public void getItemInfoFindsTheProductInEachStoreAndAnswersEmptyForAnUnknownOne() throws Exception {
        String answer = "callback billing " + t(-111700998) + " ";
        for (int store = 1; store <= 3; store++) {
            List<String> out = run(init(store) + "billing.PluginWrapper.getItemInfo \"u1\" \"gem100\"\nwait 400\n"
                    + "billing.PluginWrapper.getItemInfo \"u1\" \"nothing\"\nwait 400\n");
            String product = t(-1254125534) + "gem100" + t(1842062886) + "Gem 100" + t(-176669695);
            assertTrue(store + ": " + out, out.stream().anyMatch(l -> l.startsWith(answer + product) && l.contains("KRW")));
            assertTrue(store + ": " + out, out.contains(answer));
        }
    }

    @Test
    public void unpaidPurchaseGetsAPaymentKeyThenTheStoresCancelInEachStore() throws Exception {
        for (int store = 1; store <= 3; store++) {
            List<String> out = run(init(store) + "billing.PluginWrapper.purchaseItem " + PURCHASE + "\nwait 800\n");
            assertTrue(store + ": " + out, out.contains("callback billing OnBillingCancel 2004"));
            assertEquals(store, requests("POST", "/payment/pay/key").size());
        }
        assertTrue(requests("POST", "/payment/pay/receipt").isEmpty());
    }

    @Test
    public void paidPlayPurchaseIsCheckedByTheServerAndAnswersItsPaymentKey() throws Exception {
        InAppBillingService.payer = (productId, accountId) -> "u1".equals(accountId);
        List<String> out = run(init(1) + "billing.PluginWrapper.purchaseItem " + PURCHASE + "\nwait 1000\n");

        PlatformServer.Request receipt = requests("POST", "/payment/pay/receipt").get(0);
        JSONObject checked = storeBody(receipt);
        String paymentKey = checked.getString(t(1515134115));
        assertTrue(out.toString(), out.contains("callback billing OnBillingSuccess " + paymentKey));
        assertEquals("gem100", checked.getString(t(913321752)));
        assertFalse(checked.getString(t(-804393147)).isEmpty());
        assertEquals(1, checked.getInt(t(1515199827)));
    }

    @Test
    public void aServerRefusalReachesTheEngineWithTheServersErrorCode() throws Exception {
        // The server wants the game: without it, its error code (not its status) comes back.
        List<String> out = run(init(3) + "billing.PluginWrapper.purchaseItem \"u1\" \"gem100\" \"KR\" \"ko\" \"p\" \"\" \"c1\" \"Hero\" \"s1\"\nwait 600\n");
        assertTrue(out.toString(), out.contains("callback billing OnBillingFail 4000"));
    }

    @Test
    public void refundPurchasesSendTheRefundedPurchaseAndTheTestFormTakesTheUsersFirstOne() throws Exception {
        BillingRoutes.addRefund("u1", "pk-old", "gem-old");
        List<String> out = run(init(2) + "billing.PluginWrapper.purchaseItemForRefundTest \"u1\" \"gem100\" \"KR\" \"ko\" \"p\"\nwait 800\n"
                + "billing.PluginWrapper.purchaseItemForRefund " + PURCHASE + " \"pk-x\" \"gem-x\"\nwait 800\n"
                + "billing.PluginWrapper.purchaseItemForRefundTest \"u2\" \"gem100\" \"KR\" \"ko\" \"p\"\nwait 400\n");
        List<PlatformServer.Request> keys = requests("POST", "/payment/pay/key");
        assertEquals("pk-old", storeBody(keys.get(0)).getString(t(-111762454)));
        assertEquals("gem-old", storeBody(keys.get(0)).getString(t(-111762678)));
        assertEquals("pk-x", storeBody(keys.get(1)).getString(t(-111762454)));
        assertEquals(2, out.stream().filter("callback billing OnBillingCancel 2004"::equals).count());
        assertTrue(out.toString(), out.contains("callback billing OnBillingFail " + t(1266268446)));
    }

    @Test
    public void theUserCheckLetsTheSignedInPlayerReachTheStoreAndRefusesAnotherUser() throws Exception {
        run(init(1));
        String userId = signIn();
        List<String> out = run("billing.PluginWrapper.purchaseItem \"" + userId + "\"" + ITEM + "\nwait 800\n"
                + "billing.PluginWrapper.purchaseItem \"9999\"" + ITEM + "\nwait 300\n"
                + "billing.PluginWrapper.consumeItem \"9999\" \"pk-1\"\nwait 300\n");
        assertTrue(out.toString(), out.contains("callback billing OnBillingCancel 2004"));
        assertTrue(out.toString(), out.contains("callback billing OnBillingFail 2101"));
        assertTrue(out.toString(), out.contains("callback billing " + t(-741725503) + " 2101"));
        assertEquals(1, requests("POST", "/payment/pay/key").size());
    }

    @Test
    public void restoreAnswersTheDefaultWithoutTokensAndThePaymentKeyOfAnUnconsumedPaidPurchase() throws Exception {
        List<String> none = run(init(2) + "billing.PluginWrapper.getRestoreItems \"u1\"\nwait 300\n");
        assertTrue(none.toString(), none.contains("callback billing " + t(1515065387) + " " + t(1842058798)));

        String userId = signIn();
        PurchaseClientImpl.payer = (productId, payload) -> true;
        run("billing.PluginWrapper.purchaseItem \"" + userId + "\"" + ITEM + "\nwait 800\n");
        String paymentKey = storeBody(requests("POST", "/payment/pay/receipt").get(0)).getString(t(1515134115));
        List<String> out = run("billing.PluginWrapper.getRestoreItems \"" + userId + "\"\nwait 800\n");
        assertTrue(out.toString(), out.contains("callback billing " + t(1515065387) + " { \"payment_key\" : [ \"" + paymentKey + "\" ] }"));
    }

    @Test
    public void wemixPayJobsRunThroughWemixPayAndTheServer() throws Exception {
        BillingRoutes.addWemixPayItem("wp1", "Wemix gem", 1.5, "WEMIX");
        String product = "\"{\\\"product_id\\\":\\\"wp1\\\",\\\"product_currency\\\":\\\"WEMIX\\\",\\\"product_price\\\":\\\"1.5\\\",\\\"product_quantity\\\":1}\"";
        String game = "\"{\\\"game_id\\\":\\\"g1\\\",\\\"character_id\\\":\\\"c1\\\",\\\"character_name\\\":\\\"Hero\\\"}\"";
        List<String> out = run(init(1) + "billing.PluginWrapper.getWemixPayItemInfo \"u1\" \"wp1\"\nwait 500\n"
                + "billing.PluginWrapper.getWemixPayItemInfo \"u1\" \"nothing\"\nwait 500\n"
                + "billing.PluginWrapper.purchaseWemixPayItem \"u1\" \"KR\" \"p\" " + product + " " + game + "\nwait 800\n"
                + PAGES);
        assertTrue(out.toString(), out.stream().anyMatch(l -> l.startsWith("callback billing " + t(912475936) + " " + t(-1254125534) + "wp1")
                && l.contains("1.5") && l.contains("WEMIX")));
        assertTrue(out.contains("callback billing " + t(912475936) + " " + t(913436808)));
        assertTrue(out.toString(), out.stream().anyMatch(l -> l.startsWith("callback billing OnBillingWemixPay")));

        PluginWrapper.purchaseWemixPayGroupItem("u1", "KR", "p", new String[]{
                "{\"product_id\":\"wp1\",\"product_currency\":\"WEMIX\",\"product_price\":\"1.5\",\"product_quantity\":2}"},
                "{\"game_id\":\"g1\",\"character_id\":\"c1\",\"character_name\":\"Hero\"}");
        run("wait 800\n" + PAGES);
        assertEquals(1, requests("POST", "/payment/pay/v1/wemixpay/keys" + t(2096925323)).size());

        List<String> restore = run("billing.PluginWrapper.getRestoreWemixPayItems \"u1\"\nwait 500\n"
                + "billing.PluginWrapper.disconnectWemixPayAccount\n");
        String keys = restore.stream().filter(l -> l.startsWith("callback billing " + t(109014175) + " [")).findFirst().orElse("");
        assertEquals(restore.toString(), 2, keys.split("wpk-").length - 1);
        assertTrue(restore.contains("callback billing " + t(-803301835) + " 0"));
    }

    @Test
    public void tokenManagerRefreshesAnExpiringTokenBeforeTheServerCall() throws Exception {
        run(init(1));
        signIn();
        String oldAccess = prefs().getString(dc._Ɣɓɏ(-1254214662), "");
        assertFalse(oldAccess.isEmpty());
        prefs().edit().putString(dc._Ɣɓɏ(-1254215350), String.valueOf(System.currentTimeMillis() / 1000)).commit();
        BillingRoutes.addWemixPayItem("wp1", "Wemix gem", 1.5, "WEMIX");
        EngineHost.server().received.clear();

        run("billing.PluginWrapper.initSdk activity\nbilling.PluginWrapper.getWemixPayItemInfo \"u1\" \"wp1\"\nwait 800\n");
        List<PlatformServer.Request> all = new ArrayList<>(EngineHost.server().received);
        PlatformServer.Request refresh = requests("POST", "/auth/api/v1/auth/token").get(0);
        PlatformServer.Request item = requests("GET", "/payment/pay/v1/wemixpay/skus/wp1").get(0);
        assertTrue(all.indexOf(refresh) < all.indexOf(item));
        String newAccess = prefs().getString(dc._Ɣɓɏ(-1254214662), "");
        assertFalse(newAccess.equals(oldAccess));
        assertTrue(item.header(t(1588657796)).endsWith(":" + newAccess));
    }

    @Test
    public void showAlertShowsTheDialogWhoseButtonClosesIt() throws Exception {
        List<String> out = run(init(1) + "billing.PluginWrapper.showAlert activity \"Title\" \"Message\"\nwait 200\n");
        assertTrue(out.toString(), out.contains("dialog Title Message"));
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        run("wait 100\n");
        assertFalse(dialog.isShowing());
    }
}
