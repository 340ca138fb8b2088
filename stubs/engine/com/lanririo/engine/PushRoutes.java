// Part of the server stand-in (PlatformServer): the endpoints that the push jobs call. It keeps each registered
// push token's settings (push on, night push on, and when each was last set) and the push ids marked read.
// Hidden JSON keys are named through the hidden-string stand-in (Decoder.token with the ids the code uses).
package com.lanririo.engine;

import com.lanririo.Decoder;

import org.json.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

final class PushRoutes {
    /** The push host is this server under /push (CoreRoutes' host table). */
    static final String HOST = "/push";
    /** The status field of every answer, and the push-on flag in the settings. */
    static final String STATUS = Decoder.token(-569125753);
    static final String NIGHT = Decoder.token(1588415220);
    static final String LANGUAGE = Decoder.token(-1669624291);
    static final String ERROR_CODE = Decoder.token(1588658100);
    /** Authorization: PREFIX + client id [":" access token] [TOKEN_SEPARATOR + URL-encoded push token]. */
    static final String PREFIX = Decoder.token(-1254279054);
    static final String TOKEN_SEPARATOR = Decoder.token(-570382729);

    // the server's error codes
    static final int NO_CLIENT = 3000;
    static final int BAD_TOKEN = 3003;
    static final int BAD_REQUEST = 3005;

    /** One push token's settings. */
    static final class Settings {
        boolean on = true;
        boolean night = false;
        long onDate;
        long nightDate;

        Settings(long now) {
            onDate = now;
            nightDate = now;
        }
    }

    /** The registered push tokens and their settings. */
    static final Map<String, Settings> tokens = new ConcurrentHashMap<>();
    /** The push ids marked read, in order. */
    static final List<Integer> read = new CopyOnWriteArrayList<>();

    private PushRoutes() {
    }

    static void register(PlatformServer server) {
        server.route("POST", HOST + "/push/token", PushRoutes::registerToken);
        server.route("POST", HOST + "/push/info", PushRoutes::setSettings);
        server.route("GET", HOST + "/push/status", PushRoutes::getSettings);
        server.route("POST", HOST + "/v2/push/read", PushRoutes::markRead);
    }

    private static PlatformServer.Response registerToken(PlatformServer.Request request) throws Exception {
        if (clientId(request) == null) return fail(NO_CLIENT);
        JSONObject body = new JSONObject(request.body);
        String pushToken = body.optString("push_token");
        if (pushToken.isEmpty()) return fail(BAD_TOKEN);
        if (body.optString("market_type").isEmpty() || body.optString(LANGUAGE).isEmpty()) return fail(BAD_REQUEST);
        tokens.putIfAbsent(pushToken, new Settings(System.currentTimeMillis()));
        return ok(null);
    }

    private static PlatformServer.Response setSettings(PlatformServer.Request request) throws Exception {
        Settings settings = settings(request);
        if (settings == null) return fail(BAD_TOKEN);
        JSONObject body = new JSONObject(request.body);
        if (!body.has(STATUS) || !body.has(NIGHT) || body.optString(LANGUAGE).isEmpty()) return fail(BAD_REQUEST);
        long now = System.currentTimeMillis();
        synchronized (settings) {
            if (settings.on != body.getBoolean(STATUS)) {
                settings.on = !settings.on;
                settings.onDate = now;
            }
            if (settings.night != body.getBoolean(NIGHT)) {
                settings.night = !settings.night;
                settings.nightDate = now;
            }
        }
        return ok(null);
    }

    private static PlatformServer.Response getSettings(PlatformServer.Request request) throws Exception {
        Settings settings = settings(request);
        if (settings == null) return fail(BAD_TOKEN);
        JSONObject result = new JSONObject();
        synchronized (settings) {
            result.put(STATUS, settings.on).put(NIGHT, settings.night)
                    .put("status_date", settings.onDate).put("night_status_date", settings.nightDate);
        }
        return ok(result);
    }

    private static PlatformServer.Response markRead(PlatformServer.Request request) throws Exception {
        String client = clientId(request);
        if (client == null || !client.contains(":") || client.endsWith(":")) return fail(NO_CLIENT);
        JSONObject body = new JSONObject(request.body);
        if (!(body.opt("push_id") instanceof Integer)) return fail(BAD_REQUEST);
        read.add(body.getInt("push_id"));
        return ok(null);
    }

    /** The client id (with ":" and the access token, if any) that Authorization carries, or null. */
    private static String clientId(PlatformServer.Request request) {
        String authorization = request.header("Authorization");
        if (authorization == null || !authorization.startsWith(PREFIX) || authorization.length() == PREFIX.length()) {
            return null;
        }
        String rest = authorization.substring(PREFIX.length());
        int separator = rest.lastIndexOf(TOKEN_SEPARATOR);
        return separator < 0 ? rest : rest.substring(0, separator);
    }

    /** The settings of the push token that Authorization carries, or null if it isn't registered. */
    private static Settings settings(PlatformServer.Request request) {
        String authorization = request.header("Authorization");
        if (clientId(request) == null) return null;
        int separator = authorization.lastIndexOf(TOKEN_SEPARATOR);
        if (separator < 0) return null;
        String pushToken = URLDecoder.decode(authorization.substring(separator + TOKEN_SEPARATOR.length()), StandardCharsets.UTF_8);
        return tokens.get(pushToken);
    }

    private static PlatformServer.Response ok(JSONObject result) throws Exception {
        JSONObject answer = new JSONObject().put(STATUS, 1);
        if (result != null) answer.put("result", result);
        return PlatformServer.Response.ok(answer);
    }

    private static PlatformServer.Response fail(int code) throws Exception {
        return PlatformServer.Response.ok(new JSONObject().put(STATUS, 0).put("error", new JSONObject().put(ERROR_CODE, code)));
    }
}
