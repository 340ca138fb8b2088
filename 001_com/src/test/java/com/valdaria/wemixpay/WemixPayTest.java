package com.valdaria.wemixpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lanririo.dc;
import com.lanririo.engine.EngineHost;
import com.lanririo.engine.PayDriver;
import com.lanririo.engine.PlatformServer;
import com.valdaria.wemixpay.data.WemixPayData;
import com.valdaria.wemixpay.data.WemixPayTokenApiResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;

/** WemixPay's jobs as the game reaches them: messages on the pub/sub channel, pages played by the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WemixPayTest {
    private static final String RESULT = "callback pubsub WEMIX::PAY::OPEN_WEMIX_PAY_RESULT ";

    private Activity activity;

    @Before
    public void prepare() throws Exception {
        activity = EngineHost.start();
        PayDriver.prepare(EngineHost.current());
        PayDriver.publish("WEMIX::PAY::INITIALIZE", "{\"env\":0,\"language\":1,\"theme\":0}");
    }

    private static String open(String uuid) {
        return PayDriver.publish("WEMIX::PAY::OPEN_WEMIX_PAY",
                "{\"userGameId\":\"u1\",\"request\":{\"uuid\":\"" + uuid + "\",\"language\":\"en\",\"host\":\"stage\"}}");
    }

    /** What the pay page posts at the end of a payment: status, uuid, and the error text when there is one. */
    private static String payMessage(int status, String uuid, String error) {
        String datas = "{\"" + dc.ʒˍɒȎ(-569125753) + "\":" + status + (uuid == null ? "" : ",\"uuid\":\"" + uuid + "\"")
                + (error == null ? "" : ",\"" + dc.ˑȑ̑Ǝ(1842208358) + "\":\"" + error + "\"") + "}";
        return "{\"type\":1,\"datas\":" + org.json.JSONObject.quote(datas) + "}";
    }

    private static List<String> results(int from) {
        List<String> seen = EngineHost.seen();
        List<String> results = new ArrayList<>();
        for (String line : seen.subList(from, seen.size())) {
            if (line.startsWith(RESULT)) results.add(line.substring(RESULT.length()));
        }
        return results;
    }

    private static List<String> received(int from) {
        List<String> paths = new ArrayList<>();
        List<PlatformServer.Request> all = new ArrayList<>(EngineHost.server().received);
        for (PlatformServer.Request r : all.subList(from, all.size())) paths.add(r.method + " " + r.path);
        return paths;
    }

    @Test
    public void initializeSetsLanguageThemeVersionAndIsInitialized() throws Exception {
        PayDriver.publish("WEMIX::PAY::INITIALIZE", "{\"env\":0,\"language\":0,\"theme\":1}");
        PayDriver.publish("WEMIX::PAY::SET_LANGUAGE", "{\"value\":1}");
        PayDriver.publish("WEMIX::PAY::SET_THEME", "{\"value\":0}");
        assertEquals("{\"value\":true}", PayDriver.publish("WEMIX::PAY::IS_INITIALIZED", "{}"));
        assertEquals("{\"version\":\"" + dc._͎̒__(2097097083) + "\"}", PayDriver.publish("WEMIX::PAY::GET_VERSION", "{}"));

        // the stage sign-in page, in the language and theme set last
        int from = EngineHost.server().received.size();
        open("i1");
        PayDriver.page();
        assertEquals("GET /stg-sauth.pay.example/ko" + dc.Ɍ_ǌȓ(-301864496) + "light", received(from).get(0));
        PayDriver.close();
    }

    @Test
    public void payWithoutSavedAccountSignsInPaysAndRetriesOnceOnExpiredToken() throws Exception {
        int seen = EngineHost.seen().size();
        int from = EngineHost.server().received.size();
        open("p1");
        for (int i = 0; i < 4; i++) PayDriver.page();
        // The sign-in page's tokens can't be kept here (secure prefs use hidden algorithm names), so the pay page
        // gets none and answers an expired token: one new sign-in, then the error is the result.
        assertEquals(List.of("GET /stg-sauth.pay.example/ko" + dc.Ɍ_ǌȓ(-301864496) + "light",
                "POST /stg-sauth.pay.example/ko" + dc.Ɍ_ǌȓ(-301864496) + "light"), received(from).subList(0, 2));
        assertEquals(8, received(from).size());
        assertTrue(received(from).get(7).startsWith("POST /stg-pay.pay.example"));
        // held while the view is open, sent once it closes
        assertEquals(List.of(), results(seen));
        PayDriver.close();
        assertEquals(List.of("{\"status\":3,\"errorCode\":503,\"uuid\":\"p1\"}"), results(seen));
    }

    @Test
    public void payPageSuccessIsSentWhenThePageExits() throws Exception {
        int seen = EngineHost.seen().size();
        open("s1");
        PayDriver.page();
        assertTrue(PayDriver.post(payMessage(2, "s1", null)));
        assertEquals(List.of(), results(seen));
        assertTrue(PayDriver.post(payMessage(1, "s1", null)));
        assertEquals(List.of("{\"status\":2,\"errorCode\":0,\"uuid\":\"s1\"}"), results(seen));
        assertNull(findWebView(activity.getWindow().getDecorView()));
    }

    @Test
    public void closeButtonCancels() throws Exception {
        int seen = EngineHost.seen().size();
        open("c1");
        assertTrue(PayDriver.close());
        assertEquals(List.of("{\"status\":3,\"errorCode\":1001,\"uuid\":\"c1\"}"), results(seen));
    }

    @Test
    public void payMessageWithoutUuidIsAnInvalidResponse() throws Exception {
        int seen = EngineHost.seen().size();
        open("m1");
        PayDriver.page();
        PayDriver.post(payMessage(2, null, null));
        PayDriver.close();
        assertEquals(List.of("{\"status\":3,\"errorCode\":1004,\"uuid\":\"m1\"}"), results(seen));
    }

    @Test
    public void secondOpenDuringAFlowIsIgnored() throws Exception {
        int seen = EngineHost.seen().size();
        open("a1");
        open("a2");
        PayDriver.close();
        assertEquals(List.of("{\"status\":3,\"errorCode\":1001,\"uuid\":\"a1\"}"), results(seen));
    }

    @Test
    public void bringToFrontClearAccountAndClose() throws Exception {
        int seen = EngineHost.seen().size();
        open("f1");
        PayDriver.page();
        PayDriver.post(payMessage(2, "f1", null));
        WebView web = findWebView(activity.getWindow().getDecorView());
        View payLayout = (View) web.getParent();
        ViewGroup content = (ViewGroup) payLayout.getParent();
        activity.addContentView(new View(activity), new ViewGroup.LayoutParams(1, 1));
        PayDriver.publish("WEMIX::UNITY::FORECE_REFRESH_WEBVIEW", "{}");
        assertSame(payLayout, content.getChildAt(content.getChildCount() - 1));

        activity.getSharedPreferences("wemixPayData", Context.MODE_PRIVATE).edit().putString("userGameId", "u1").commit();
        PayDriver.publish("WEMIX::PAY::CLEAR_TOKEN", "{}");
        assertTrue(activity.getSharedPreferences("wemixPayData", Context.MODE_PRIVATE).getAll().isEmpty());

        assertEquals("{\"status\":2,\"errorCode\":0,\"uuid\":\"\"}", PayDriver.publish("WEMIX::PAY::CLOSE_WEMIX_PAY", "{}"));
        assertNull(findWebView(activity.getWindow().getDecorView()));
        assertEquals(List.of("{\"status\":2,\"errorCode\":0,\"uuid\":\"f1\"}"), results(seen));
        assertEquals("{\"status\":3,\"errorCode\":1000,\"uuid\":\"\"}", PayDriver.publish("WEMIX::PAY::CLOSE_WEMIX_PAY", "{}"));
    }

    @Test
    public void tokenRefreshSendsTheSavedPairOrNothingWithoutOne() throws Exception {
        TokenManager tokens = new TokenManager(EngineHost.server().url + "/stg-api.pay.example");
        AtomicReference<WemixPayTokenApiResult> result = new AtomicReference<>();
        int from = EngineHost.server().received.size();
        tokens.refreshAccessToken(new WemixPayData("u1", "a1", null), (r, data) -> {
            result.set(r);
            return Unit.INSTANCE;
        });
        assertEquals(WemixPayTokenApiResult.Fail, result.get());
        assertEquals(from, EngineHost.server().received.size());

        tokens.refreshAccessToken(new WemixPayData("u1", "a1", "r1"), (r, data) -> Unit.INSTANCE);
        PlatformServer.Request sent = EngineHost.server().received.get(from);
        assertEquals("POST /stg-api.pay.example" + dc.ǒɎɍɔ(-2033352900), sent.method + " " + sent.path);
        assertEquals("{\"accessToken\":\"a1\",\"refreshToken\":\"r1\"}", sent.body);
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
