package com.valdaria.wmsdk.push.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.lanririo.Decoder;
import com.lanririo.engine.EngineHost;
import com.lanririo.engine.PlatformServer;
import com.valdaria.wmsdk.push.R;
import com.valdaria.wmsdk.push.manager.PushManager;
import com.valdaria.wmsdk.push.view.NotificationSettingPopup;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/** The push jobs, each from the engine's input through PluginWrapper, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
    static final String INIT = "core.PluginWrapper.initSdk activity \"client-1\" 1 true \"app-1\" \"1.0\" \"qa\" 1 0\nwait 1000\n"
            + "push.PluginWrapper.initSdk activity\nwait 1500\n";
    static final String PUSH_ID = Decoder.token(109038319);
    static final String DEEP_LINK = Decoder.token(-740633375);

    private static String callback(int tag, String message) {
        return "callback push " + Decoder.token(tag) + " " + message;
    }

    private static List<PlatformServer.Request> received(String method, String path) {
        List<PlatformServer.Request> found = new ArrayList<>();
        synchronized (EngineHost.server().received) {
            for (PlatformServer.Request r : EngineHost.server().received) {
                if (r.method.equals(method) && r.path.equals(path)) found.add(r);
            }
        }
        return found;
    }

    private static String token() throws Exception {
        List<String> out = EngineHost.run("push.PluginWrapper.getPushToken\n");
        return out.get(0).substring(callback(-300025520, "").length());
    }

    private static List<String> deliver(String json) throws Exception {
        return EngineHost.run("com.google.firebase.messaging.FirebaseMessagingService.deliver activity \""
                + json.replace("\"", "\\\"") + "\"\nwait 1000\n");
    }

    /** The platform's notification manager, under the name the service asks for (a hidden string here). */
    private static NotificationManager notifications() {
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setSystemService(Decoder.token(1265308574), manager);
        return manager;
    }

    @Test
    public void initRegistersTheMessagingTokenWithThePushServer() throws Exception {
        EngineHost.start();
        List<String> out = EngineHost.run(INIT);

        assertTrue(out.toString(), out.contains(callback(-176677911, "0")));
        String token = token();
        PlatformServer.Request sent = received("POST", "/push/push/token").get(received("POST", "/push/push/token").size() - 1);
        JSONObject body = new JSONObject(sent.body);
        assertEquals(token, body.getString("push_token"));
        assertFalse(body.getString("market_type").isEmpty());
        assertEquals(Decoder.token(-1254279054) + "client-1", sent.header("Authorization"));
    }

    @Test
    public void isAllowPushFollowsTheNotificationPermission() throws Exception {
        EngineHost.run(INIT);
        assertEquals(List.of(callback(-570303737, "false"), "return push.PluginWrapper.isAllowPush"),
                EngineHost.run("push.PluginWrapper.isAllowPush\n"));

        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Decoder.token(-803369195));
        assertEquals(callback(-570303737, "true"), EngineHost.run("push.PluginWrapper.isAllowPush\n").get(0));
    }

    @Test
    public void settingsStopAtTheHiddenCharsetName() throws Exception {
        EngineHost.run(INIT);
        // the push token is URL-encoded with a charset whose name is a hidden string (see README)
        List<String> out = EngineHost.run("push.PluginWrapper.setPushStatus true true\npush.PluginWrapper.getPushStatus\n");
        assertEquals("error push.PluginWrapper.setPushStatus threw java.io.UnsupportedEncodingException: "
                + Decoder.token(1588657572), out.get(0));
        assertTrue(out.get(1).startsWith("error push.PluginWrapper.getPushStatus threw java.io.UnsupportedEncodingException"));
    }

    @Test
    public void settingsBeforeInitAnswerNotPrepared() throws Exception {
        List<Object> results = new ArrayList<>();
        PushManager fresh = new PushManager();
        fresh.setPushStatus(true, false, r -> {
            results.add(r);
            return kotlin.Unit.INSTANCE;
        });
        fresh.getPushStatus(r -> {
            results.add(r);
            return kotlin.Unit.INSTANCE;
        });
        assertEquals(List.of(3000, "3000"), results);
    }

    @Test
    public void popupShowsTheSettingsQuestionAndNoClosesIt() throws Exception {
        EngineHost.run(INIT);
        List<String> out = EngineHost.run("push.PluginWrapper.showNotificationSettingPopup\n");

        assertEquals(callback(-300040040, "null"), out.get(0));
        assertTrue(out.toString(), out.contains("screen " + NotificationSettingPopup.class.getName()));
        Activity popup = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).stream()
                .filter(a -> a instanceof NotificationSettingPopup).findFirst().get();
        assertEquals(popup.getString(R.string.notification_setting_popup_message),
                ((TextView) popup.findViewById(R.id.notification_popup_title)).getText().toString());
        Button no = popup.findViewById(R.id.notification_popup_btn_no);
        assertEquals(popup.getString(R.string.no), no.getText().toString());
        no.performClick();
        assertTrue(popup.isFinishing());
    }

    @Test
    public void noPopupOnceNotificationsAreAllowed() throws Exception {
        EngineHost.run(INIT);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Decoder.token(-803369195));
        List<String> out = EngineHost.run("push.PluginWrapper.showNotificationSettingPopup\n");
        assertFalse(out.toString(), out.stream().anyMatch(line -> line.startsWith("screen ")));
    }

    @Test
    public void topicsAreSubscribedAndUnsubscribed() throws Exception {
        EngineHost.run(INIT);
        EngineHost.run("push.PluginWrapper.subscribePushTopic \"news\"\npush.PluginWrapper.subscribePushTopic \"events\"\n"
                + "push.PluginWrapper.subscribePushTopic \"no spaces\"\npush.PluginWrapper.unsubscribePushTopic \"news\"\nwait 500\n");
        assertEquals("[events]", FirebaseMessaging.subscribedTopics().toString());
    }

    @Test
    public void aTappedPushIsMarkedReadAndItsDeepLinkHandedOn() throws Exception {
        EngineHost.run(INIT);
        // a signed-in player's access token
        RuntimeEnvironment.getApplication().getSharedPreferences(Decoder.token(-1254205374), Context.MODE_PRIVATE)
                .edit().putString(Decoder.token(-1254214662), "access-1").commit();
        int before = received("POST", "/push/v2/push/read").size();
        List<String> out = EngineHost.run("com.lanririo.engine.NotificationShade.tap \"42\" \"game://event/7\"\nwait 500\n");

        assertTrue(out.toString(), out.contains(callback(2095226635, "game://event/7")));
        List<PlatformServer.Request> reads = received("POST", "/push/v2/push/read");
        assertEquals(before + 1, reads.size());
        PlatformServer.Request read = reads.get(before);
        assertEquals(42, new JSONObject(read.body).getInt("push_id"));
        assertEquals(Decoder.token(-1254279054) + "client-1:access-1", read.header("Authorization"));
    }

    @Test
    public void aPushTappedBeforeInitHandsOnItsDeepLinkOnceInitIsDone() throws Exception {
        EngineHost.run(INIT);
        PushManager fresh = new PushManager();
        List<String> links = new ArrayList<>();
        fresh.setDeepLinkListener(links::add);
        fresh.onNewIntent(new Intent().putExtra(DEEP_LINK, "game://event/9"));
        fresh.initSdk(EngineHost.start(), result -> kotlin.Unit.INSTANCE);
        EngineHost.idle(1500);
        assertEquals(List.of("game://event/9"), links);
    }

    @Test
    public void withoutASignedInPlayerOnlyTheDeepLinkIsHandedOn() throws Exception {
        EngineHost.run(INIT);
        int before = received("POST", "/push/v2/push/read").size();
        List<String> out = EngineHost.run("com.lanririo.engine.NotificationShade.tap \"43\" \"game://event/8\"\nwait 500\n");
        assertTrue(out.toString(), out.contains(callback(2095226635, "game://event/8")));
        assertEquals(before, received("POST", "/push/v2/push/read").size());
    }

    @Test
    public void anIncomingMessageIsShownAsANotification() throws Exception {
        EngineHost.run(INIT);
        NotificationManager manager = notifications();
        deliver("{\"notification\":{\"title\":\"Event\",\"body\":\"Starts now\"},\"data\":{\"" + PUSH_ID + "\":\"101\"}}");

        Notification shown = Shadows.shadowOf(manager).getNotification(101);
        assertEquals("Event", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Starts now", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(Decoder.token(-741697383), shown.getChannelId());
    }

    @Test
    public void eachNotificationOpensItsOwnPush() throws Exception {
        EngineHost.run(INIT);
        NotificationManager manager = notifications();
        deliver("{\"data\":{\"title\":\"A\",\"" + PUSH_ID + "\":\"201\",\"" + DEEP_LINK + "\":\"game://a\"}}");
        deliver("{\"data\":{\"title\":\"B\",\"" + PUSH_ID + "\":\"202\",\"" + DEEP_LINK + "\":\"game://b\"}}");

        for (String id : new String[] {"201", "202"}) {
            Notification shown = Shadows.shadowOf(manager).getNotification(Integer.parseInt(id));
            Intent opens = Shadows.shadowOf(shown.contentIntent).getSavedIntent();
            assertEquals(id, opens.getStringExtra(PUSH_ID));
        }
    }
}
