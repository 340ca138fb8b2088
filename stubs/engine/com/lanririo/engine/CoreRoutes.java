// Part of the server stand-in (PlatformServer): the endpoints that the core jobs call.
//  - GET /sdk/branch/domains: the host table for the client id in the auth header; the five hosts are
//    this server under /auth, /account, /payment, /push and /games.
//  - GET /games<maintenance path>...: the maintenance status of the game, from the window set with
//    setMaintenance (none until it is set).
//  - POST /<log path>: the debug logs; a log must be a JSON object with a level and a type.
// Hidden keys and paths are named through the hidden-string stand-in, with the ids the core uses.
package com.lanririo.engine;

import com.lanririo.Decoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CoreRoutes {
    /** The maintenance window the server announces, in epoch ms; 0 and 0 for none. */
    private static volatile long maintenanceStart;
    private static volatile long maintenanceEnd;

    private CoreRoutes() {
    }

    /** Announces maintenance from now for the given minutes, or none (minutes 0). */
    public static void setMaintenance(int minutes) {
        long now = System.currentTimeMillis();
        maintenanceStart = minutes > 0 ? now - 60_000 : 0;
        maintenanceEnd = minutes > 0 ? now + minutes * 60_000L : 0;
    }

    static void register(PlatformServer server) {
        server.route("GET", "/sdk/branch/domains", request -> domains(server.url, request));
        server.routePrefix("GET", "/games" + Decoder.token(1515080803), CoreRoutes::maintenance);
        server.route("POST", "/" + Decoder.token(-177746351), CoreRoutes::log);
    }

    private static PlatformServer.Response domains(String url, PlatformServer.Request request) throws JSONException {
        // The auth header is <prefix><client id>":"; without a client id the server refuses.
        String auth = request.header(Decoder.token(1588657796));
        String prefix = Decoder.token(-1254279054);
        String clientId = auth != null && auth.startsWith(prefix) && auth.endsWith(":")
                ? auth.substring(prefix.length(), auth.length() - 1) : "";
        JSONObject answer = new JSONObject();
        if (clientId.isEmpty()) {
            answer.put(Decoder.token(-569125753), 0);
            answer.put("error", new JSONObject()
                    .put(Decoder.token(1588658100), 401)
                    .put(Decoder.token(-1254243790), "unauthorized")
                    .put(Decoder.token(-568467417), "no client id"));
            return PlatformServer.Response.ok(answer);
        }
        JSONObject hosts = new JSONObject()
                .put(Decoder.token(-301425520), url + "/auth")
                .put(Decoder.token(-1669499987), url + "/account")
                .put(Decoder.token(-1254854646), url + "/payment")
                .put(Decoder.token(1588434836), url + "/push")
                .put(Decoder.token(-569071193), url + "/games");
        answer.put(Decoder.token(-569125753), 1);
        answer.put(Decoder.token(1589344428), hosts);
        return PlatformServer.Response.ok(answer);
    }

    private static PlatformServer.Response maintenance(PlatformServer.Request request) throws JSONException {
        JSONArray list = new JSONArray();
        long start = maintenanceStart;
        long end = maintenanceEnd;
        if (end > 0) {
            String page = System.getProperty(PlatformServer.SETTING) + "/games/maintenance";
            list.put(new JSONObject()
                    .put("developer_payload", new JSONObject()
                            .put("maintenance_url", page)
                            .put("maintenance_notice_url", page + "/notice")
                            .put("maintenance_patchnote_url", page + "/patchnote")
                            .put("theme", Decoder.token(106974615)))
                    .put("maintenance_start_date", start)
                    .put("maintenance_end_date", end));
        }
        JSONObject answer = new JSONObject()
                .put("status", 1)
                .put(Decoder.token(-113212102), new JSONObject().put("maintenance_list", list));
        return PlatformServer.Response.ok(answer);
    }

    private static PlatformServer.Response log(PlatformServer.Request request) {
        try {
            JSONObject log = new JSONObject(request.body);
            if (log.has("level") && log.has("type")) {
                return PlatformServer.Response.ok(new JSONObject());
            }
        } catch (JSONException e) {
            // not a log
        }
        return new PlatformServer.Response(400, "{}");
    }
}
