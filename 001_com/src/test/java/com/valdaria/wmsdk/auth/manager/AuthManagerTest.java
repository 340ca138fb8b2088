package com.valdaria.wmsdk.auth.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.lanririo.engine.AuthRoutes;
import com.lanririo.engine.EngineHost;
import com.valdaria.wmsdk.auth.plugin.PluginWrapperTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;

/** The public AuthManager calls that the screens and the host use, on a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class AuthManagerTest {

    private interface Request {
        void send(AtomicInteger code) throws Exception;
    }

    private static int call(Request request) throws Exception {
        AtomicInteger code = new AtomicInteger(Integer.MIN_VALUE);
        request.send(code);
        EngineHost.idle(1500);
        return code.get();
    }

    @Test
    public void extendAndOtpCallsAnswerForTheLoggedInUser() throws Exception {
        // a fresh launcher and token store for this test's application
        new PluginWrapperTest().freshApplication();
        EngineHost.run("core.PluginWrapper.initSdk activity \"d\" 1 true \"app\" \"s\" \"1.0\" 1 0\nwait 1500\n"
                + "auth.PluginWrapper.initSdk activity\nauth.PluginWrapper.login activity Guest\nwait 2000\n");
        AuthManager manager = AuthManager.getInstance();
        String before = AuthTokenManager.getInstance().getStoredAccessToken();
        String userId = AuthRoutes.accountOf(before).userId;

        assertEquals(0, call(code -> manager.extendAccessToken(c -> { code.set(c); return Unit.INSTANCE; })));
        // the reissued tokens are stored and are the user's
        String after = AuthTokenManager.getInstance().getStoredAccessToken();
        assertNotEquals(before, after);
        assertEquals(userId, AuthRoutes.accountOf(after).userId);
        assertEquals(after, manager.getUser().getAccessToken());

        assertEquals(0, call(code -> manager.otpLogin(c -> { code.set(c); return Unit.INSTANCE; })));
        new PluginWrapperTest().leave();
    }
}
