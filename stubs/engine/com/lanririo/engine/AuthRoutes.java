// Part of the server stand-in (PlatformServer): the endpoints that the auth jobs call, on the auth host
// (<server>/auth) and the account host (<server>/account) that CoreRoutes hands out. Each answer is computed
// from what the request carries and from the accounts the server keeps: accounts are made at the first
// login with a provider's ID token (keyed by the provider's join type and the token's subject) or as guests,
// sessions by the tokens issued (access tokens are JWTs). Hidden keys and paths are named through the
// hidden-string stand-in, with the ids the auth code uses, never in plain text.
package com.lanririo.engine;

import com.lanririo.Decoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Calendar;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class AuthRoutes {

    /** One account on the platform. */
    public static final class Account {
        public final String userId;
        public final String userKey;
        public volatile int joinType;
        public volatile String guestId = "";
        public volatile boolean policyAgree;
        public volatile boolean quit;
        /** Registered birthday (digits, year first), or null while it must still be entered. */
        public volatile String birthday;
        /** Parent consent for a minor: "none", "granted" or "denied". */
        public volatile String consent = "none";
        public volatile boolean verificationRequired;
        public final Map<String, Integer> agreements = new ConcurrentHashMap<>();

        Account(String userId, int joinType) {
            this.userId = userId;
            this.userKey = "uk" + userId;
            this.joinType = joinType;
        }
    }

    private static final class Session {
        final Account account;
        final String accessToken;
        final String refreshToken;
        final long expiresAt;

        Session(Account account, String accessToken, String refreshToken, long expiresAt) {
            this.account = account;
            this.accessToken = accessToken;
            this.refreshToken = refreshToken;
            this.expiresAt = expiresAt;
        }
    }

    private static final Map<String, Account> byIdentity = new ConcurrentHashMap<>();
    private static final Map<String, Account> byGuestId = new ConcurrentHashMap<>();
    private static final Map<String, Session> byAccessToken = new ConcurrentHashMap<>();
    private static final Map<String, Session> byRefreshToken = new ConcurrentHashMap<>();
    private static final Map<String, Account> steamOtps = new ConcurrentHashMap<>();
    private static final Map<String, Account> transferCodes = new ConcurrentHashMap<>();
    private static final AtomicLong transferSerial = new AtomicLong();
    private static volatile Account lastLogin;
    private static volatile String serverUrl = "";
    private static final AtomicLong ids = new AtomicLong(1000);
    private static volatile String lastSteamOtp;

    /**
     * A one-time transfer code (TC1, TC2, ... in turn) for the account that logged in last, as the account page
     * hands one out to move the account to another device; logging in with it (join type 8) signs in to that
     * account.
     */
    public static String transferCode() {
        Account a = lastLogin;
        if (a == null) return "";
        String code = "TC" + transferSerial.incrementAndGet();
        transferCodes.put(code, a);
        return code;
    }

    /** Whether the account that logged in last must still pass the verification (TOTP) page. */
    public static void verificationRequired(boolean required) {
        Account a = lastLogin;
        if (a != null) a.verificationRequired = required;
    }

    /** Sets {@link #newAccountsNeedBirthday} from an engine input line. */
    public static void newAccountsNeedBirthday(boolean need) {
        newAccountsNeedBirthday = need;
    }

    /** Lifetime of the access tokens the server issues, in seconds (a test may shorten it). */
    public static volatile long tokenLifetimeSeconds = 3600;
    /** Whether new accounts still have to enter their birthday (a test may set it). */
    public static volatile boolean newAccountsNeedBirthday = false;

    private AuthRoutes() {
    }

    /** The account an access token the server issued belongs to, or null. */
    public static Account accountOf(String accessToken) {
        Session s = byAccessToken.get(accessToken);
        return s == null ? null : s.account;
    }

    private static String t(int id) {
        return Decoder.token(id);
    }

    public static void register(PlatformServer server) {
        String auth = "/auth";
        String account = "/account";
        serverUrl = server.url;
        server.routePrefix("GET", auth + "/api/v1/is-enable-entrance", AuthRoutes::entrance);
        server.route("POST", auth + "/api/v1/auth/login", AuthRoutes::login);
        server.route("POST", auth + "/api/v1/auth/auto-login", AuthRoutes::autoLogin);
        server.routePrefix("GET", auth + "/user/infos", AuthRoutes::userInfos);
        server.route("POST", auth + "/api/v1/auth/token", AuthRoutes::refresh);
        server.route("POST", auth + "/oauth/access-token/resource/delete", AuthRoutes::logout);
        server.route("POST", auth + "/oauth/access-token/reissue", AuthRoutes::reissue);
        server.route("POST", auth + "/auth/prepare", AuthRoutes::otpPrepare);
        server.route("POST", auth + "/api/v1/auth/prepare", AuthRoutes::steamPrepare);
        server.routePrefix("GET", auth + "/users/verifications", AuthRoutes::verifications);
        server.route("POST", auth + "/auth/link/guest", AuthRoutes::linkGuest);
        server.route("GET", auth + "/users/v1/parent-consent", AuthRoutes::parentConsent);
        server.route("POST", auth + "/users/v1/parent-consent/birthday", AuthRoutes::birthday);
        server.route("POST", account + "/user/policy", AuthRoutes::policy);
        server.route("POST", account + "/user/deactivate", AuthRoutes::deactivate);
        server.route("POST", account + "/user/deactivate/revoke", AuthRoutes::revoke);
    }

    // ---- what the requests carry

    /** The access token in the auth header <prefix><client id>:<access>:<refresh>:<refunds>:<done>. */
    private static String[] credentials(PlatformServer.Request request) {
        String header = request.header(t(1588657796));
        String prefix = t(-1254279054);
        if (header == null || !header.startsWith(prefix)) return new String[]{"", "", "", "", ""};
        String[] parts = (header.substring(prefix.length()) + ":::::").split(":", -1);
        return new String[]{parts[0], parts[1], parts[2], parts[3], parts[4]};
    }

    private static Session session(PlatformServer.Request request) {
        Session s = byAccessToken.get(credentials(request)[1]);
        return s != null && s.expiresAt > System.currentTimeMillis() / 1000 ? s : null;
    }

    private static JSONObject body(PlatformServer.Request request) throws JSONException {
        return request.body.isEmpty() ? new JSONObject() : new JSONObject(request.body);
    }

    /** The subject of an ID token: the JWT payload's sub, else the token itself. */
    private static String subject(String idToken) {
        String[] parts = idToken.split("\\.");
        if (parts.length >= 2) {
            try {
                return new JSONObject(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).optString("sub", idToken);
            } catch (IllegalArgumentException | JSONException e) {
                return idToken;
            }
        }
        return idToken;
    }

    // ---- answers

    private static PlatformServer.Response error(int code, String type, String description) throws JSONException {
        return PlatformServer.Response.ok(new JSONObject().put("status", 0).put("error", new JSONObject()
                .put("errorCode", code).put(t(-1254243790), type).put("errorType", type)
                .put("errorDescription", description)));
    }

    private static Account newAccount(int joinType) {
        Account a = new Account(String.valueOf(ids.incrementAndGet()), joinType);
        a.birthday = newAccountsNeedBirthday ? null : "19900101";
        return a;
    }

    /** A JWT (header, payload with the user id and expiry, signature; each base64url, joined with "."). */
    private static Session issue(Account account) {
        long now = System.currentTimeMillis() / 1000;
        long expiresAt = now + tokenLifetimeSeconds;
        String header = b64("{\"alg\":\"none\"}");
        String payload;
        try {
            payload = b64(new JSONObject().put(t(-301821656), account.userId).put("exp", expiresAt).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        String access = header + "." + payload + "." + UUID.randomUUID().toString().replace("-", "");
        Session s = new Session(account, access, UUID.randomUUID().toString(), expiresAt);
        byAccessToken.put(s.accessToken, s);
        byRefreshToken.put(s.refreshToken, s);
        return s;
    }

    private static void revokeSession(Session s) {
        byAccessToken.remove(s.accessToken);
        byRefreshToken.remove(s.refreshToken);
    }

    /** A renewal ends the old refresh token; the old access token stays good until it expires. */
    private static void renewSession(Session s) {
        byRefreshToken.remove(s.refreshToken);
    }

    private static String b64(String text) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    /** The login answer: tokens, the account's infos and its parent-consent policy. */
    private static PlatformServer.Response loginAnswer(Session s) throws JSONException {
        Account a = s.account;
        lastLogin = a;
        String verification = a.verificationRequired ? serverUrl + "/auth/verification?user=" + a.userId : "";
        JSONObject infos = new JSONObject()
                .put(t(1841924206), new JSONArray())
                .put(t(-176547111), 0)
                .put(t(-1254244638), new JSONObject().put(t(-1670072347), a.verificationRequired).put("url", verification))
                .put(t(-301902624), new JSONObject().put(t(-176548351), a.birthday == null)
                        .put(t(-1254246270), a.birthday == null ? "about:blank#birthday" : ""));
        JSONObject result = new JSONObject()
                .put(t(-1670103691), new JSONObject().put(t(-177013159), s.accessToken)
                        .put(t(-1254269814), s.refreshToken).put("expires_in", String.valueOf(s.expiresAt)))
                .put(t(-1254244430), new JSONObject())
                .put(t(-1670071275), infos)
                .put(t(-568499529), "KR")
                .put("login_guest_id", a.guestId);
        return PlatformServer.Response.ok(new JSONObject().put("status", 1).put(t(1589344428), result));
    }

    private static JSONObject userInfo(Account a) throws JSONException {
        return new JSONObject().put("user_id", a.userId).put("policy_agree", a.policyAgree ? 1 : 0)
                .put("blocked", 0).put(t(-1254207062), 0).put(t(-301810352), "")
                .put("quit", a.quit ? 1 : 0).put("join_type", a.joinType);
    }

    private static PlatformServer.Response entrance(PlatformServer.Request request) throws JSONException {
        // <path><app id key><app id><game env key><game env>
        String rest = request.path.substring("/auth/api/v1/is-enable-entrance".length());
        String appKey = t(-176566719);
        int env = rest.indexOf(t(-176566767));
        String appId = rest.startsWith(appKey) && env >= 0 ? rest.substring(appKey.length(), env) : "";
        if (appId.isEmpty()) return error(-1, "INVALID_PARAMETER", "app id is empty");
        return PlatformServer.Response.ok(new JSONObject().put("status", 1));
    }

    private static PlatformServer.Response login(PlatformServer.Request request) throws JSONException {
        JSONObject body = body(request);
        int join = body.optInt(t(-1254771942), -1);
        Account account;
        if (join == 0) {
            JSONObject guest = body.optJSONObject(t(2097054667));
            String guestId = guest == null ? "" : guest.optString(t(-1669587155));
            if (guestId.isEmpty()) {
                account = newAccount(0);
                account.guestId = "G" + account.userId;
                byGuestId.put(account.guestId, account);
            } else {
                account = byGuestId.get(guestId);
                if (account == null) return error(-5, "NOT_FOUND", "guest not found");
            }
        } else if (join == 1 || join == 2 || join == 3 || join == 4 || join == 7) {
            JSONObject tokens = body.optJSONObject(t(-1254280886));
            String idToken = tokens == null ? "" : tokens.optString(join == 3 ? t(-177013159) : t(2097065291));
            if (idToken.isEmpty()) return error(-2001, "INVALID_ID_TOKEN", "id token is empty");
            String identity = join + ":" + subject(idToken);
            account = byIdentity.get(identity);
            if (account == null) {
                account = newAccount(join);
                byIdentity.put(identity, account);
            }
        } else if (join == 8) {
            JSONObject user = body.optJSONObject("user");
            account = transferCodes.remove(user == null ? "" : user.optString(t(-1669587155)));
            if (account == null) return error(-1, "INVALID_TRANSFER_CODE", "transfer code is not valid");
        } else {
            return error(-1, "NOT_SUPPORTED", "join type " + join);
        }
        // An account being deactivated still logs in (its infos say quit), so that it can revoke.
        return loginAnswer(issue(account));
    }

    private static PlatformServer.Response autoLogin(PlatformServer.Request request) throws JSONException {
        String[] c = credentials(request);
        Session s = byAccessToken.get(c[1]);
        if (s == null) s = byRefreshToken.get(c[2]);
        if (s == null) return error(-4001, "INVALID_TOKEN", "no session for these tokens");
        renewSession(s);
        return loginAnswer(issue(s.account));
    }

    private static PlatformServer.Response userInfos(PlatformServer.Request request) throws JSONException {
        Session s = session(request);
        if (s == null) return error(-4001, "INVALID_TOKEN", "access token is not valid");
        JSONObject result = new JSONObject().put(t(1841891846), userInfo(s.account))
                .put(t(-176703199), new JSONObject()).put(t(-176560551), new JSONArray());
        return PlatformServer.Response.ok(new JSONObject().put("status", 1).put("result", result));
    }

    private static PlatformServer.Response refresh(PlatformServer.Request request) throws JSONException {
        JSONObject body = body(request);
        Session s = byRefreshToken.get(body.optString(t(-1254269814)));
        if (s == null || !s.accessToken.equals(body.optString("access_token"))) {
            return error(-4002, "NOT_NEWEST_ACCESS_TOKEN", "refresh token is not valid");
        }
        renewSession(s);
        Session n = issue(s.account);
        JSONObject token = new JSONObject().put("access_token", n.accessToken).put("refresh_token", n.refreshToken)
                .put(t(1841391302), n.expiresAt);
        return PlatformServer.Response.ok(new JSONObject().put("status", 1)
                .put(t(1589344428), new JSONObject().put(t(-1670103691), token)));
    }

    private static PlatformServer.Response logout(PlatformServer.Request request) throws JSONException {
        Session s = byAccessToken.get(request.query.getOrDefault("access_token", ""));
        if (s == null) return error(-4001, "INVALID_TOKEN", "access token is not valid");
        revokeSession(s);
        return PlatformServer.Response.ok(new JSONObject().put("status", 1).put("result", new JSONObject()
                .put(t(1841892046), s.account.userKey).put(t(1841923446), s.account.guestId)));
    }

    private static PlatformServer.Response reissue(PlatformServer.Request request) throws JSONException {
        String[] c = credentials(request);
        Session s = byRefreshToken.get(c[2]);
        if (s == null || !s.accessToken.equals(c[1])) return error(-4002, "NOT_NEWEST_ACCESS_TOKEN", "tokens do not match");
        renewSession(s);
        Session n = issue(s.account);
        JSONObject token = new JSONObject().put(t(-177013159), n.accessToken).put(t(-1254269814), n.refreshToken)
                .put(t(1841391302), String.valueOf(n.expiresAt));
        return PlatformServer.Response.ok(new JSONObject().put("status", 1)
                .put("result", new JSONObject().put(t(-1670103691), token)));
    }

    private static PlatformServer.Response otpPrepare(PlatformServer.Request request) throws JSONException {
        JSONObject body = body(request);
        if (body.optString(t(-176567071)).isEmpty()) return error(-1, "INVALID_PARAMETER", "device os is empty");
        String otp = String.format("%06d", Math.floorMod(UUID.randomUUID().hashCode(), 1_000_000));
        return PlatformServer.Response.ok(new JSONObject().put("status", 1).put("result", new JSONObject()
                .put(t(-568459313), otp).put(t(2097010587), "about:blank#otp")));
    }

    private static PlatformServer.Response steamPrepare(PlatformServer.Request request) throws JSONException {
        JSONObject body = body(request);
        if (body.optInt("auth_type") != 10) return error(-1, "NOT_SUPPORTED", "auth type");
        String otp = UUID.randomUUID().toString().replace("-", "");
        steamOtps.put(otp, newAccount(10));
        lastSteamOtp = otp;
        return PlatformServer.Response.ok(new JSONObject().put("status", 1).put("result", new JSONObject()
                .put("otp", otp).put("webview_url", serverUrl + "/auth/steam/login?otp=" + otp)));
    }

    /**
     * The Steam sign-in page's answer for the otp that prepare handed out last, as the page passes it to
     * the app once the user has signed in with Steam: the tokens and the account's infos.
     */
    public static String steamSignIn() throws JSONException {
        String otp = lastSteamOtp;
        Account a = otp == null ? null : steamOtps.remove(otp);
        if (a == null) {
            return new JSONObject().put(t(-1254815342), new JSONObject().put(t(1588658100), -5)
                    .put(t(-1669891347), "unknown otp")).toString();
        }
        Session s = issue(a);
        JSONObject userInfo = new JSONObject().put("user_id", a.userId).put(t(-1669891859), a.joinType)
                .put("quit", 0).put(t(2097016827), a.policyAgree ? 1 : 0).put("blocked", 0)
                .put(t(-1254207062), 0).put(t(-301810352), "");
        JSONObject infos = new JSONObject().put("user_info", userInfo).put(t(1841924206), new JSONArray())
                .put(t(-176547111), 0)
                .put(t(-1254244638), new JSONObject().put(t(-1670072347), false).put("url", ""))
                .put(t(-301902624), new JSONObject().put(t(-176548351), a.birthday == null)
                        .put(t(-1254246270), a.birthday == null ? "about:blank#birthday" : ""));
        return new JSONObject()
                .put("token_info", new JSONObject().put("access_token", s.accessToken)
                        .put("refresh_token", s.refreshToken).put(t(1841391302), s.expiresAt))
                .put("user_infos", infos).put(t(-1254244430), new JSONObject()).put(t(-568499529), "KR")
                .toString();
    }

    private static PlatformServer.Response verifications(PlatformServer.Request request) throws JSONException {
        // <path><user id key><user id><app id key><app id>
        String rest = request.path.substring("/auth/users/verifications".length());
        String userKey = t(-176565279);
        int app = rest.indexOf(t(-176569647));
        String userId = rest.startsWith(userKey) && app >= 0 ? rest.substring(userKey.length(), app) : "";
        for (Session s : byAccessToken.values()) {
            if (s.account.userId.equals(userId)) {
                return PlatformServer.Response.ok(new JSONObject().put("status", 1).put("result",
                        new JSONObject().put("verification_required", s.account.verificationRequired)));
            }
        }
        return error(-5, "NOT_FOUND", "user not found");
    }

    private static PlatformServer.Response linkGuest(PlatformServer.Request request) throws JSONException {
        Session s = session(request);
        if (s == null || s.account.joinType != 0) return error(-4001, "INVALID_TOKEN", "no guest session");
        JSONObject body = body(request);
        int join = body.optInt(t(-1254771942), -1);
        JSONObject tokens = body.optJSONObject(t(-1254280886));
        String idToken = tokens == null ? "" : tokens.optString(join == 3 ? t(-177013159) : t(2097065291));
        Account guest = s.account;
        if (idToken.isEmpty()) return linkFailure(-2001, "INVALID_ID_TOKEN", guest, null);
        String identity = join + ":" + subject(idToken);
        Account other = byIdentity.get(identity);
        if (other != null) return linkFailure(-149, "ALREADY_LINKED", other, null);
        byIdentity.put(identity, guest);
        byGuestId.remove(guest.guestId);
        guest.guestId = "";
        guest.joinType = join;
        revokeSession(s);
        Session n = issue(guest);
        JSONObject result = new JSONObject()
                .put(t(-1670103691), new JSONObject().put(t(-177013159), n.accessToken).put(t(-1254269814), n.refreshToken)
                        .put(t(1588656732), "1").put(t(1841391302), String.valueOf(n.expiresAt)))
                .put("user_infos", new JSONObject()
                        .put(t(1841891846), new JSONObject().put(t(1841892046), guest.userKey).put(t(1841339942), guest.userId)
                                .put("join_type", String.valueOf(join)).put("policy_agree", guest.policyAgree ? 1 : 0)
                                .put("quit", 0).put("blocked", 0))
                        .put("verification_info", new JSONObject().put("required", false).put("url", ""))
                        .put("two_factor_status", 0).put("refund_blocks", new JSONArray()))
                .put("login_country", "KR").put("constant_data", "{}");
        return PlatformServer.Response.ok(new JSONObject().put("status", 1).put("result", result));
    }

    private static PlatformServer.Response linkFailure(int code, String type, Account owner, Session tokens) throws JSONException {
        JSONObject userInfo = new JSONObject().put("app_code", "").put(t(1841892046), owner.userKey).put(t(1841339942), owner.userId);
        return PlatformServer.Response.ok(new JSONObject().put("status", 0)
                .put("result", new JSONObject().put(t(1841891846), userInfo))
                .put("error", new JSONObject().put(t(1588658100), code).put("errorType", type)
                        .put(t(-568467417), "link failed: " + type)));
    }

    private static PlatformServer.Response parentConsent(PlatformServer.Request request) throws JSONException {
        Session s = session(request);
        if (s == null) return PlatformServer.Response.ok(new JSONObject().put("status", 0)
                .put("error", new JSONObject().put("errorCode", -4001).put("errorType", "INVALID_TOKEN")
                        .put("errorDescription", "access token is not valid")));
        Account a = s.account;
        String status;
        if (a.birthday != null && age(a.birthday) >= 14 || a.consent.equals("granted")) status = "INGAME_AVAILABLE";
        else if (a.consent.equals("denied")) status = "INGAME_UNAVAILABLE";
        else status = "KWS_REQUIRED";
        return PlatformServer.Response.ok(new JSONObject().put("status", 1).put("result", new JSONObject()
                .put("kws_consent_status", status).put("url", serverUrl + "/account/parent-consent?user=" + a.userId)));
    }

    private static int age(String birthday) {
        String digits = birthday.replaceAll("\\D", "");
        if (digits.length() < 4) return 0;
        return Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(digits.substring(0, 4));
    }

    private static PlatformServer.Response birthday(PlatformServer.Request request) throws JSONException {
        Session s = session(request);
        String birthday = body(request).optString(t(2097065747));
        if (s == null) return error(-4001, "INVALID_TOKEN", "access token is not valid");
        if (birthday.replaceAll("\\D", "").length() < 8) return error(-1, "INVALID_PARAMETER", "birthday");
        s.account.birthday = birthday;
        return PlatformServer.Response.ok(new JSONObject().put("status", 1)
                .put("result", new JSONObject().put("birthday", birthday)));
    }

    private static PlatformServer.Response policy(PlatformServer.Request request) throws JSONException {
        Session s = session(request);
        if (s == null) return error(-4001, "INVALID_TOKEN", "access token is not valid");
        JSONObject body = body(request);
        if (body.length() == 0) {
            s.account.policyAgree = true;
        } else {
            for (int id : new int[]{-301861376, -1254286406, 1841900862, 1841900774}) {
                if (body.has(t(id))) s.account.agreements.put(t(id), body.getInt(t(id)));
            }
        }
        return PlatformServer.Response.ok(new JSONObject().put("status", 1));
    }

    private static PlatformServer.Response deactivate(PlatformServer.Request request) throws JSONException {
        Session s = session(request);
        if (s == null) return error(-4001, "INVALID_TOKEN", "access token is not valid");
        s.account.quit = true;
        return PlatformServer.Response.ok(new JSONObject().put("status", 1));
    }

    private static PlatformServer.Response revoke(PlatformServer.Request request) throws JSONException {
        Session s = session(request);
        if (s == null) return error(-4001, "INVALID_TOKEN", "access token is not valid");
        if (!s.account.quit) return error(-3002, "NOT_DEACTIVATED", "account is not being deactivated");
        s.account.quit = false;
        return PlatformServer.Response.ok(new JSONObject().put("status", 1));
    }
}
