package com.valdaria.wmsdk.auth.view;

import static org.junit.Assert.assertTrue;

import com.lanririo.engine.AuthRoutes;
import com.lanririo.engine.EngineHost;
import com.lanririo.engine.ScreenDriver;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SteamLoginTest {

    @Test
    public void theSignInPageAnswersThroughTheBridgeAndLogsIn() throws Exception {
        List<String> out = EngineHost.run(LoginPickerTest.INIT + "auth.PluginWrapper.logout\n"
                + "auth.PluginWrapper.login activity Steam\nwait 500\n");
        assertTrue(out.toString(), LoginPickerTest.has(out, "screen com.valdaria.wmsdk.auth.view.SteamLoginActivity"));

        // The Steam sign-in page, once the player has signed in, posts the platform's answer for its otp
        String message = new JSONObject().put("type", "OnLoginSuccess")
                .put("data", new JSONObject(AuthRoutes.steamSignIn())).toString();
        int from = EngineHost.seen().size();
        ScreenDriver.page("message", message);
        EngineHost.idle(500);
        out = EngineHost.seen().subList(from, EngineHost.seen().size());
        assertTrue(out.toString(), LoginPickerTest.has(out, "callback auth OnLoginSuccess"));
    }

    @Test
    public void closingTheSignInPageCancels() throws Exception {
        EngineHost.run(LoginPickerTest.INIT + "auth.PluginWrapper.logout\nauth.PluginWrapper.login activity Steam\nwait 500\n");
        List<String> out = EngineHost.run(LoginPickerTest.tap("steam_login_close_btn"));
        assertTrue(out.toString(), LoginPickerTest.has(out, "callback auth OnLoginCancel 1001"));
    }
}
