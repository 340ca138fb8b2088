package com.valdaria.wmsdk.core.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lanririo.Decoder;
import com.lanririo.engine.EngineHost;
import com.lanririo.engine.PlatformServer;
import com.valdaria.wmsdk.core.R;
import com.valdaria.wmsdk.core.base.CoreManager;
import com.valdaria.wmsdk.core.base.WMSDKCore;
import com.valdaria.wmsdk.core.log.DebugLogInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The core jobs, each from the engine's input through PluginWrapper. */
@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest {
    static final String INIT = "core.PluginWrapper.initSdk activity \"client-1\" 1 true \"app-1\" \"1.0\" \"qa\" 1 0\nwait 1000\n";

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(Decoder.token(-1254205374), Context.MODE_PRIVATE);
    }

    private static List<PlatformServer.Request> receivedSince(int from) {
        List<PlatformServer.Request> received = EngineHost.server().received;
        synchronized (received) {
            return new ArrayList<>(received.subList(from, received.size()));
        }
    }

    @Test
    public void initSdkStoresTheHostTableWhereTheModulesReadItAndSendsTheInitLog() throws Exception {
        EngineHost.start();
        int from = EngineHost.server().received.size();
        List<String> out = EngineHost.run(INIT);

        assertTrue(out.get(1), out.get(1).startsWith("callback core " + Decoder.token(-176677911) + " {\"code\":0,"));
        String server = EngineHost.server().url;
        int[] keys = {-301425520, -1669499987, -1254854646, 1588434836, -569071193};
        String[] hosts = {"auth", "account", "payment", "push", "games"};
        for (int i = 0; i < keys.length; i++) {
            assertEquals(server + "/" + hosts[i], prefs().getString(Decoder.token(keys[i]), ""));
        }
        assertEquals("app-1", prefs().getString(Decoder.token(1589421908), ""));

        List<PlatformServer.Request> requests = receivedSince(from);
        PlatformServer.Request domains = requests.stream().filter(r -> r.path.equals("/sdk/branch/domains")).findFirst().get();
        assertEquals("GET", domains.method);
        assertEquals(Decoder.token(-1254279054) + "client-1:", domains.header(Decoder.token(1588657796)));
        // the init debug log goes to the log host
        String initLog = "\"level\":\"DEBUG\",\"type\":\"" + Decoder.token(1842642606) + "\"";
        assertTrue(requests.stream().anyMatch(r -> r.method.equals("POST") && r.path.equals("/" + Decoder.token(-177746351))
                && r.body.contains(initLog)));
    }

    @Test
    public void aDebugLogChangedAfterItWasSentIsSentWithItsNewFields() throws Exception {
        EngineHost.run(INIT);
        int from = EngineHost.server().received.size();
        DebugLogInfo log = new DebugLogInfo(WMSDKCore.LogLevel.DEBUG, "first", "core", "", "", "", "", "");
        CoreManager.getInstance().sendDebugLog(log);
        log.setLogType("second");
        CoreManager.getInstance().sendDebugLog(log);
        EngineHost.run("wait 1000\n");

        assertTrue(receivedSince(from).stream().anyMatch(r -> r.body.contains("\"type\":\"second\"")));
    }

    @Test
    public void setBuildTypeFetchesTheHostTableAgain() throws Exception {
        EngineHost.run(INIT);
        int from = EngineHost.server().received.size();
        List<String> out = EngineHost.run("core.PluginWrapper.setBuildType 2\nwait 1000\n");

        assertTrue(out.get(1), out.get(1).startsWith("callback core " + Decoder.token(-570360313) + " {\"code\":0,"));
        assertTrue(receivedSince(from).stream().anyMatch(r -> r.path.equals("/sdk/branch/domains")));
        assertEquals(WMSDKCore.BuildType.Staging, CoreManager.getInstance().getSdkInfo().getBuildType());
    }

    @Test
    public void stateQueriesAndSetters() throws Exception {
        List<String> out = EngineHost.run(INIT
                + "core.PluginWrapper.isInitSdk\n"
                + "core.PluginWrapper.setLanguage \"ja\"\ncore.PluginWrapper.getLanguage\n"
                + "core.PluginWrapper.setStoreType 3\ncore.PluginWrapper.getStoreType\n"
                + "core.PluginWrapper.setGameEnv \"live\"\n"
                + "core.PluginWrapper.setAdjustId \"adj-1\"\ncore.PluginWrapper.getAdjustId\n"
                + "core.PluginWrapper.setCrashlyticsUserId \"user-1\"\n");

        assertTrue(out.contains("return core.PluginWrapper.isInitSdk true"));
        assertTrue(out.contains("return core.PluginWrapper.getLanguage ja"));
        assertTrue(out.contains("return core.PluginWrapper.getStoreType 3"));
        assertTrue(out.contains("return core.PluginWrapper.getAdjustId adj-1"));
        // setGameEnv keeps the value where initSdk keeps it and the auth module reads it
        assertEquals("live", prefs().getString(Decoder.token(-301806840), ""));
        assertEquals("user-1", FirebaseCrashlytics.getInstance().userId);

        // a None store falls back to Google
        CoreManager.getInstance().setStoreType(WMSDKCore.StoreType.None);
        assertEquals(WMSDKCore.StoreType.Google, CoreManager.getInstance().getStoreType());
    }

    @Test
    public void eventLogsAndExceptionsReachFirebase() throws Exception {
        List<FirebaseAnalytics.Event> events = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).events;
        int from = events.size();
        String levelUp = "{\\\"" + Decoder.token(-300121272) + "\\\":\\\"hero\\\",\\\"" + Decoder.token(-1256165750) + "\\\":12}";
        EngineHost.run(INIT
                + "core.PluginWrapper.sendEventLog 1 \"" + levelUp + "\"\n"
                + "core.PluginWrapper.sendEventLog 2 \"stage_clear\" \"{\\\"stage\\\":3,\\\"score\\\":2.5}\"\n"
                + "core.PluginWrapper.sendExceptionLog \"boom\"\n");

        Bundle level = events.get(from).params;
        assertEquals(Decoder.token(-1670813547), events.get(from).name);
        assertEquals(12, level.getInt(Decoder.token(-1256165750)));
        assertEquals("hero", level.getString(Decoder.token(-300121272)));
        Bundle custom = events.get(from + 1).params;
        assertEquals("stage_clear", events.get(from + 1).name);
        assertEquals(3L, custom.getLong("stage"));
        assertEquals(2.5, custom.getDouble("score"), 0);
        List<Throwable> recorded = FirebaseCrashlytics.getInstance().recorded;
        assertEquals("boom", recorded.get(recorded.size() - 1).getMessage());
    }

    @Test
    public void getAppInstanceIdAnswersThroughTheCallback() throws Exception {
        List<String> out = EngineHost.run(INIT + "core.PluginWrapper.getAppInstanceId\nwait 300\n");

        assertTrue(out.get(3), out.get(3).matches("callback core " + Decoder.token(-1256183998) + " \\w+"));
    }

    @Test
    public void requestReviewGoesToPlayReviewWhichFindsNoPlayStore() throws Exception {
        List<String> out = EngineHost.run(INIT + "core.PluginWrapper.requestReview\nwait 500\n");

        // the review flow fails without the Play Store app: no screen and no callback
        assertEquals("return core.PluginWrapper.requestReview", out.get(out.size() - 1));
    }

    @Test
    public void showLogViewOpensTheViewerWhichExits() throws Exception {
        List<String> out = EngineHost.run("core.PluginWrapper.showLogView activity\nwait 200\n");

        assertTrue(out.contains("screen com.valdaria.wmsdk.core.log.LogViewActivity"));
        Activity viewer = EngineHost.current();
        viewer.findViewById(R.id.btnReloadLogs).performClick();
        viewer.findViewById(R.id.btnExit).performClick();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void showAlertShowsTheDialog() throws Exception {
        List<String> out = EngineHost.run("core.PluginWrapper.showAlert activity \"Title\" \"Message\"\nwait 200\n");

        assertTrue(out.contains("dialog Title Message"));
    }
}
