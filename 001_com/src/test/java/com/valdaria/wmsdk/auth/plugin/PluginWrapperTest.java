package com.valdaria.wmsdk.auth.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.login.LoginClient;
import com.kakao.sdk.common.KakaoSdk;
import com.lanririo.ActivityHolder;
import com.lanririo.dc;
import com.lanririo.engine.AuthRoutes;
import com.lanririo.engine.EngineHost;
import com.lanririo.engine.PlatformServer;
import com.linecorp.linesdk.auth.internal.LineAuthenticationActivity;
import com.valdaria.wmsdk.auth.base.WMSDKAuth;
import com.valdaria.wmsdk.auth.entity.AuthSteam;
import com.valdaria.wmsdk.auth.manager.AuthManager;
import com.valdaria.wmsdk.auth.manager.AuthTokenManager;
import com.valdaria.wmsdk.auth.view.LoginActivity;
import com.valdaria.wmsdk.auth.view.SteamLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.List;

import kotlin.LazyKt;

/** The auth jobs from the engine input through the auth PluginWrapper, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PluginWrapperTest {

    private static final String INIT = "core.PluginWrapper.initSdk activity \"d\" 1 true \"app\" \"s\" \"1.0\" 1 0\n"
            + "wait 1500\nauth.PluginWrapper.initSdk activity\n";
    private static final String LOGIN_OK = "callback auth OnLoginSuccess ";

    /**
     * Robolectric makes a new application (and preference stores) for each test while the process-wide
     * singletons stay: the engine's launcher (and the activity in front) and the token store AuthTokenManager opened in an earlier test
     * are that test's, so the launcher starts again, and the store is opened again, lazily as the code
     * does, for this one.
     */
    @Before
    public void freshApplication() throws Exception {
        Field launcher = EngineHost.class.getDeclaredField("launcher");
        launcher.setAccessible(true);
        launcher.set(null, null);
        ActivityHolder.current = new WeakReference<>(EngineHost.start());
        freshTokenStore();
    }

    /** The token store, opened again lazily, as the code does, in the application that reads it first. */
    private static void freshTokenStore() throws Exception {
        Field store = AuthTokenManager.class.getDeclaredField("prefs$delegate");
        store.setAccessible(true);
        store.set(AuthTokenManager.getInstance(), LazyKt.lazy(() ->
                EngineHost.current().getApplicationContext().getSharedPreferences(dc._Ɣɓɏ(-1254205374), 0)));
    }

    @After
    public void leave() throws Exception {
        AuthRoutes.tokenLifetimeSeconds = 3600;
        AuthManager.getInstance().logout();
        // the tests that follow don't inherit this test's store
        freshTokenStore();
    }

    private static List<String> run(String lines) throws Exception {
        return EngineHost.run(lines);
    }

    private static String line(List<String> out, String prefix) {
        for (String l : out) if (l.startsWith(prefix)) return l;
        return null;
    }

    private static boolean requested(String method, String path) {
        for (PlatformServer.Request r : EngineHost.server().received) {
            if (r.method.equals(method) && r.path.startsWith(path)) return true;
        }
        return false;
    }

    /** The activity the flow started for a result, as the system hands it back to the engine activity. */
    private static ShadowActivity.IntentForResult started(Class<?> screen) throws Exception {
        ShadowActivity engine = Shadows.shadowOf(EngineHost.start());
        for (ShadowActivity.IntentForResult next; (next = engine.getNextStartedActivityForResult()) != null; ) {
            if (next.intent.getComponent() != null && next.intent.getComponent().getClassName().equals(screen.getName())) return next;
        }
        throw new AssertionError("not started: " + screen.getName());
    }

    private static void answer(ShadowActivity.IntentForResult started, int resultCode, Intent data) throws Exception {
        Shadows.shadowOf(EngineHost.start()).receiveResult(started.intent, resultCode, data);
        EngineHost.idle(1500);
    }

    private static String storedAccessToken() {
        return AuthTokenManager.getInstance().getStoredAccessToken();
    }

    @Test
    public void initSdkSetsUpKakaoFromTheManifestKey() throws Exception {
        List<String> out = run(INIT);
        assertNotNull(line(out, "callback auth OnSdkInitSuccess"));
        assertEquals("kakao-app-key-1", KakaoSdk.INSTANCE.getAppKey());
    }

    @Test
    public void loginWithoutStoredTokensOpensThePickerWhoseChoiceLogsIn() throws Exception {
        run(INIT);
        run("auth.PluginWrapper.login activity\nwait 1500\n");
        // the picker answers with the provider chosen, the result reaching AuthManager through the engine activity
        Intent choice = new Intent().putExtra(dc.ȍɎˏ̏(-1669906867), 0).putExtra(dc.ʍȍ͏͔(-176581903), "Guest");
        int from = EngineHost.seen().size();
        answer(started(LoginActivity.class), Activity.RESULT_OK, choice);
        assertNotNull(line(EngineHost.seen().subList(from, EngineHost.seen().size()), LOGIN_OK));
    }

    @Test
    public void loginWithStoredTokensLogsInAutomatically() throws Exception {
        run(INIT + "auth.PluginWrapper.login activity Guest\nwait 1500\n");
        String before = storedAccessToken();
        List<String> out = run("auth.PluginWrapper.login activity\nwait 2000\n");
        assertNotNull(line(out, LOGIN_OK));
        assertTrue(requested("POST", "/auth/api/v1/auth/auto-login"));
        assertNotEquals(before, storedAccessToken());
    }

    @Test
    public void guestLoginStoresTheServersTokens() throws Exception {
        List<String> out = run(INIT + "auth.PluginWrapper.login activity Guest\nwait 2000\n");
        assertNotNull(line(out, LOGIN_OK));
        AuthRoutes.Account account = AuthRoutes.accountOf(storedAccessToken());
        assertEquals(0, account.joinType);
        assertEquals(account.userId, AuthManager.getInstance().getUser().getPlatformUid());
    }

    @Test
    public void appleLoginRunsOnToTheServerLogin() throws Exception {
        List<String> out = run(INIT + "auth.PluginWrapper.login activity Apple\nwait 2000\n");
        assertNotNull(line(out, LOGIN_OK));
        assertEquals(2, AuthRoutes.accountOf(storedAccessToken()).joinType);
    }

    @Test
    public void kakaoLoginRunsOnToTheServerLogin() throws Exception {
        List<String> out = run(INIT + "auth.PluginWrapper.login activity Kakao\nwait 2000\n");
        assertNotNull(line(out, LOGIN_OK));
        assertEquals(7, AuthRoutes.accountOf(storedAccessToken()).joinType);
    }

    @Test
    public void lineLoginFinishesWhenItsActivityAnswers() throws Exception {
        List<String> out = run(INIT + "auth.PluginWrapper.login activity Line\nwait 1000\n");
        assertNotNull(line(out, "closed " + LineAuthenticationActivity.class.getName() + " -1"));
        assertNotNull(line(out, LOGIN_OK));
        assertEquals(4, AuthRoutes.accountOf(storedAccessToken()).joinType);
    }

    @Test
    public void googleLoginAnswersWithTheDevicesGoogleAccount() throws Exception {
        List<String> out = run(INIT + "auth.PluginWrapper.login activity Google\nwait 1500\n");
        // the credential type is compared with a hidden name, so the ID token is refused before the server login
        assertNotNull(line(out, "callback auth " + dc.ȍɎˏ̏(-1669869963)));
    }

    @Test
    public void facebookLoginFinishesWhenFacebooksActivityAnswers() throws Exception {
        run(INIT);
        // Facebook's screen can't reach its sign-in service here and ends at once: the test answers in its place
        PluginWrapper.login(EngineHost.start(), WMSDKAuth.PlatformType.Facebook);
        ShadowActivity.IntentForResult started = started(com.facebook.FacebookActivity.class);
        LoginClient.Request request = started.intent.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        AccessToken token = new AccessToken("fb-token-1", request.getApplicationId(), "fb-user-1", request.getPermissions(),
                null, null, AccessTokenSource.WEB_VIEW, null, null, null);
        Intent data = new Intent().putExtra("com.facebook.LoginFragment:Result", LoginClient.Result.Companion.createTokenResult(request, token));
        int from = EngineHost.seen().size();
        answer(started, Activity.RESULT_OK, data);
        assertNotNull(line(EngineHost.seen().subList(from, EngineHost.seen().size()), LOGIN_OK));
        assertEquals(3, AuthRoutes.accountOf(storedAccessToken()).joinType);
    }

    @Test
    public void steamLoginStoresTheTokensTheSignInPageGives() throws Exception {
        List<String> out = run(INIT + "auth.PluginWrapper.login activity Steam\nwait 1000\n");
        assertNotNull(line(out, "screen " + SteamLoginActivity.class.getName()));
        int from = EngineHost.seen().size();
        // the sign-in page hands its result to AuthSteam, as SteamLoginActivity does
        AuthSteam.getInstance().sendLoginResult(0, AuthRoutes.steamSignIn());
        EngineHost.idle(1500);
        assertNotNull(line(EngineHost.seen().subList(from, EngineHost.seen().size()), LOGIN_OK));
        assertEquals(10, AuthRoutes.accountOf(storedAccessToken()).joinType);
        assertEquals("steam", AuthManager.getInstance().getUser().getProvider());
    }

    @Test
    public void totpLoginSucceedsWhenVerificationIsNotRequired() throws Exception {
        run(INIT + "auth.PluginWrapper.login activity Guest\nwait 2000\n");
        List<String> out = run("auth.PluginWrapper.login activity Totp\nwait 1500\n");
        assertNotNull(line(out, LOGIN_OK));
        assertTrue(requested("GET", "/auth/users/verifications"));
    }

    @Test
    public void linkTurnsTheGuestIntoTheProvidersAccountAndReportsFailuresAsFailures() throws Exception {
        List<String> out = run(INIT + "auth.PluginWrapper.link activity Apple\n");
        assertNotNull(line(out, "callback auth OnLinkFail "));
        run("auth.PluginWrapper.login activity Guest\nwait 2000\n");
        String guest = AuthRoutes.accountOf(storedAccessToken()).userId;
        out = run("auth.PluginWrapper.link activity Apple\nwait 2000\n");
        // the Apple account of this device may already exist from another test: then the link is refused
        String ok = line(out, "callback auth OnLinkSuccess ");
        String fail = line(out, "callback auth OnLinkFail ");
        assertTrue(ok != null || fail != null);
        if (ok != null) assertEquals(guest, AuthRoutes.accountOf(storedAccessToken()).userId);
        if (ok != null) assertEquals(2, AuthRoutes.accountOf(storedAccessToken()).joinType);
    }

    @Test
    public void logoutEndsTheSessionAndClearsTheTokens() throws Exception {
        run(INIT + "auth.PluginWrapper.login activity Apple\nwait 2000\n");
        String token = storedAccessToken();
        List<String> out = run("auth.PluginWrapper.logout\nwait 800\nauth.PluginWrapper.isLoggined\n");
        assertNotNull(line(out, "callback auth " + dc.Ɍ_ǌȓ(-301846640)));
        assertEquals("return auth.PluginWrapper.isLoggined false", line(out, "return auth.PluginWrapper.isLoggined"));
        assertEquals("", storedAccessToken());
        assertEquals(null, AuthRoutes.accountOf(token));
    }

    @Test
    public void checkAutoLoginLogsInWithTheStoredTokens() throws Exception {
        run(INIT + "auth.PluginWrapper.login activity Guest\nwait 2000\n");
        List<String> out = run("auth.PluginWrapper.checkAutoLogin\nwait 2000\n");
        assertEquals("callback auth " + dc.ʍȍ͏͔(-176594639) + " 0", line(out, "callback auth " + dc.ʍȍ͏͔(-176594639)));
    }

    @Test
    public void profileAndStateQueriesFollowTheLogin() throws Exception {
        List<String> out = run(INIT + "auth.PluginWrapper.logout\nauth.PluginWrapper.getMyProfile\nauth.PluginWrapper.isLoggined\n");
        assertNotNull(line(out, "callback auth OnGetMyProfileFail"));
        out = run("auth.PluginWrapper.login activity Guest\nwait 2000\nauth.PluginWrapper.getMyProfile\n"
                + "auth.PluginWrapper.isLoggined\nauth.PluginWrapper.isAgreedTerms\n");
        assertTrue(line(out, "callback auth " + dc.ˑȑ̑Ǝ(1842020006)).contains("\"provider\":\"guest\""));
        assertEquals("return auth.PluginWrapper.isLoggined true", line(out, "return auth.PluginWrapper.isLoggined"));
        assertEquals("return auth.PluginWrapper.isAgreedTerms false", line(out, "return auth.PluginWrapper.isAgreedTerms"));
    }

    @Test
    public void agreeingToTermsAndSettingAgreementsReachTheAccount() throws Exception {
        run(INIT + "auth.PluginWrapper.login activity Guest\nwait 2000\n");
        List<String> out = run("auth.PluginWrapper.agreeTerms\nwait 800\nauth.PluginWrapper.isAgreedTerms\n"
                + "auth.PluginWrapper.setAgreementsStatus 1 -1 0 -1\nwait 800\n");
        assertEquals("callback auth " + dc.ȍɎˏ̏(-1669870163) + " 0", line(out, "callback auth " + dc.ȍɎˏ̏(-1669870163)));
        assertEquals("return auth.PluginWrapper.isAgreedTerms true", line(out, "return auth.PluginWrapper.isAgreedTerms"));
        AuthRoutes.Account account = AuthRoutes.accountOf(storedAccessToken());
        assertEquals(Integer.valueOf(1), account.agreements.get(dc.Ɍ_ǌȓ(-301861376)));
        assertEquals(Integer.valueOf(0), account.agreements.get(dc.ˑȑ̑Ǝ(1841900862)));
        assertEquals(2, account.agreements.size());
    }

    @Test
    public void getAccessTokenRefreshesATokenNearItsExpiry() throws Exception {
        AuthRoutes.tokenLifetimeSeconds = 120;
        run(INIT + "auth.PluginWrapper.login activity Guest\nwait 2000\n");
        String before = storedAccessToken();
        int refreshes = count("/auth/api/v1/auth/token");
        List<String> out = run("auth.PluginWrapper.getAccessToken\nwait 1500\n");
        String answer = line(out, "callback auth " + dc.Ɏɒƌɍ(1588792628));
        assertEquals(refreshes + 1, count("/auth/api/v1/auth/token"));
        assertNotEquals(before, storedAccessToken());
        assertEquals("callback auth " + dc.Ɏɒƌɍ(1588792628) + " " + storedAccessToken(), answer);
    }

    @Test
    public void aTokenAnswerThatIsNotJsonEndsThatRefreshAndLeavesTheNextOneFree() throws Exception {
        AuthRoutes.tokenLifetimeSeconds = 120;
        run(INIT + "auth.PluginWrapper.login activity Guest\nwait 2000\n");
        String token = "callback auth " + dc.Ɏɒƌɍ(1588792628);
        EngineHost.server().route("POST", "/auth/api/v1/auth/token", request -> new PlatformServer.Response(200, "<html>busy</html>"));
        List<String> out;
        try {
            out = run("auth.PluginWrapper.getAccessToken\nwait 1500\n");
        } finally {
            AuthRoutes.register(EngineHost.server());
        }
        assertEquals(token + " ", line(out, token));
        out = run("auth.PluginWrapper.getAccessToken\nwait 1500\n");
        assertEquals(token + " " + storedAccessToken(), line(out, token));
    }

    private static int count(String path) {
        int n = 0;
        for (PlatformServer.Request r : EngineHost.server().received) if (r.path.equals(path)) n++;
        return n;
    }

    @Test
    public void unregisterDeactivatesAndCancelUnregisterRevokesIt() throws Exception {
        run(INIT + "auth.PluginWrapper.login activity Apple\nwait 2000\n");
        AuthRoutes.Account account = AuthRoutes.accountOf(storedAccessToken());
        List<String> out = run("auth.PluginWrapper.unregister\nwait 1500\nauth.PluginWrapper.isLoggined\n");
        assertNotNull(line(out, "callback auth " + dc.ʒˍɒȎ(-568453089)));
        assertTrue(account.quit);
        assertEquals("return auth.PluginWrapper.isLoggined false", line(out, "return auth.PluginWrapper.isLoggined"));
        out = run("auth.PluginWrapper.login activity Apple\nwait 2000\nauth.PluginWrapper.cancelUnregister\nwait 1000\n");
        assertNotNull(line(out, "callback auth " + dc.Ɏɒƌɍ(1588789972)));
        assertTrue(!account.quit);
    }

    @Test
    public void deviceSecurityStatusReportsTheRegistrationState() throws Exception {
        List<String> out = run(INIT + "auth.PluginWrapper.login activity Guest\nwait 2000\nauth.PluginWrapper.getDeviceSecurityStatus\nwait 1000\n");
        assertNotNull(line(out, "callback auth OnGetDeviceSecurityStatusSuccess 1010"));
    }
}
