package com.valdaria.wmsdk.auth.view.kws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lanririo.dc;
import com.lanririo.engine.AuthRoutes;
import com.lanririo.engine.EngineHost;
import com.lanririo.engine.ScreenDriver;
import com.valdaria.wmsdk.auth.manager.AuthManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KwsPopupTest {

    static final String INIT = "core.PluginWrapper.initSdk activity \"d\" 2 true \"k\" \"s\" \"1.0\" 1 1\nwait 300\n"
            + "auth.PluginWrapper.initSdk activity\nwait 300\nauth.PluginWrapper.logout\n";

    static String page(String method, String json) {
        return "com.lanririo.engine.ScreenDriver.page \"" + method + "\" \"" + json.replace("\"", "\\\"") + "\"\n";
    }

    static boolean has(List<String> out, String prefix) {
        for (String line : out) {
            if (line.startsWith(prefix)) return true;
        }
        return false;
    }

    @After
    public void adults() {
        AuthRoutes.newAccountsNeedBirthday = false;
    }

    @Test
    public void aChildsBirthdateLeadsToTheParentConsentPageWhoseAgreementLogsIn() throws Exception {
        AuthRoutes.newAccountsNeedBirthday = true;
        List<String> out = EngineHost.run(INIT + "auth.PluginWrapper.login activity Guest\nwait 500\n");
        assertTrue(out.toString(), has(out, "screen com.valdaria.wmsdk.auth.view.kws.KwsBirthdatePopupActivity"));

        // The page's answers come back under the keys AuthManager reads
        out = EngineHost.run(page("onResultForBirth", "{\"code\":1,\"birth\":\"20200105\"}") + "wait 500\n");
        assertTrue(out.toString(), has(out, "closed com.valdaria.wmsdk.auth.view.kws.KwsBirthdatePopupActivity -1"));
        assertTrue(out.toString(), has(out, "screen com.valdaria.wmsdk.auth.view.kws.KWSPopupActivity"));

        out = EngineHost.run(page("onResultForParentConsent", "{\"code\":1,\"message\":\"agreed\"}") + "wait 500\n");
        assertTrue(out.toString(), has(out, "callback auth OnLoginSuccess"));
        assertTrue(AuthManager.getInstance().getUser().isAgreedTerms());
    }

    @Test
    public void aConsentPageCodeWithoutAnErrorObjectIsTheResult() throws Exception {
        AuthRoutes.newAccountsNeedBirthday = true;
        EngineHost.run(INIT + "auth.PluginWrapper.login activity Guest\nwait 500\n"
                + page("onResultForBirth", "{\"code\":1,\"birth\":\"20200105\"}") + "wait 500\n");
        Activity consent = ScreenDriver.front();
        EngineHost.run(page("onResultForParentConsent", "{\"code\":3,\"message\":\"declined\"}") + "wait 500\n");
        assertEquals(3, Shadows.shadowOf(consent).getResultIntent().getIntExtra(dc.ȍɎˏ̏(-1669906867), 0));
    }

    @Test
    public void closingTheBirthdatePageCancelsTheLogin() throws Exception {
        AuthRoutes.newAccountsNeedBirthday = true;
        EngineHost.run(INIT + "auth.PluginWrapper.login activity Guest\nwait 500\n");
        List<String> out = EngineHost.run(page("onResultForBirth", "{\"code\":0,\"birth\":\"\"}") + "wait 300\n");
        assertTrue(out.toString(), has(out, "callback auth OnLoginCancel 1001"));
    }
}
