package com.valdaria.wmsdk.auth.view;

import static com.valdaria.wmsdk.auth.view.LoginPickerTest.has;
import static com.valdaria.wmsdk.auth.view.LoginPickerTest.tap;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanririo.engine.AuthRoutes;
import com.lanririo.engine.EngineHost;
import com.valdaria.wmsdk.auth.entity.AuthUser;
import com.valdaria.wmsdk.auth.manager.AuthManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CaptchaTest {

    @Test
    public void theGateOpensTheVerificationPageAndLetsThePlayerOnOnceVerified() throws Exception {
        EngineHost.run(LoginPickerTest.INIT + "auth.PluginWrapper.logout\nauth.PluginWrapper.login activity Guest\nwait 500\n");
        AuthUser user = AuthManager.getInstance().getUser();
        AuthRoutes.Account account = AuthRoutes.accountOf(user.getAccessToken());
        account.verificationRequired = true;
        // the next login's answer carries the verification page's address
        EngineHost.run("auth.PluginWrapper.login activity Guest\nwait 500\n");

        List<String> out = EngineHost.run("auth.PluginWrapper.login activity Totp\nwait 300\n"
                + tap("check_captcha_button") + tap("start_game_button"));
        assertTrue(out.toString(), has(out, "screen com.valdaria.wmsdk.auth.view.CaptchaActivity"));
        assertTrue(out.toString(), has(out, "intent "));
        assertTrue(out.toString(), has(out, "toast Please finish the verification first."));

        // The player verifies on the page; the start button now lets them on
        account.verificationRequired = false;
        out = EngineHost.run(tap("start_game_button"));
        assertTrue(out.toString(), has(out, "closed com.valdaria.wmsdk.auth.view.CaptchaActivity -1"));
        assertFalse(user.isVerificationRequired());
    }
}
