// Part of the server stand-in (PlatformServer): the endpoints that the pay jobs call.
// The hosts are WemixPay's own (strings wemixpay_{stage|prod}_{sauth|pay|api}); with wmsdk.server set, each host
// name is the first segment of a path on this server.
//  - token API, POST <api>...: validate (path ends with the validate path) answers Result 0 for an access token this
//    server issued and still holds; regen (path ends with the regen path) swaps a held pair for a new one.
//  - sign-in page, GET <sauth>...: the page; POST to the same path is the page's sign-in with the data that the
//    native side handed it: it issues a token pair and answers the messages the page posts to the native interface.
//  - pay page, GET <pay>...: the page; POST to the same path is the page's payment with the data the native side
//    handed it: a held access token pays (Success, then Exit when the page is done), any other is refused as expired.
// Hidden keys and paths are named through the hidden-string stand-in with the ids the code uses.
package com.lanririo.engine;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanririo.dc;

import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class PayRoutes {
    private PayRoutes() {
    }

    /** The pages' script: native hands the page its data; the page posts it to its server and passes on each answer. */
    private static final String PAGE = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>%s</title></head>\n"
            + "<body><script>\n"
            + "function start(data) {\n"
            + "  fetch(location.pathname, {method: 'POST', body: JSON.stringify(data)})\n"
            + "    .then(function (r) { return r.json(); })\n"
            + "    .then(function (messages) { messages.forEach(function (m) {\n"
            + "      window[data.nativeCalls.method[0]][data.nativeCalls.method[1]](JSON.stringify(m)); }); });\n"
            + "}\n"
            + "</script></body></html>\n";

    /** Access token -> refresh token, for every pair this server has issued and not yet replaced. */
    static final Map<String, String> tokens = new ConcurrentHashMap<>();
    private static final AtomicInteger issued = new AtomicInteger();

    static void register(PlatformServer server) {
        android.content.Context app = RuntimeEnvironment.getApplication();
        for (int api : new int[] {com.valdaria.wemixpay.R.string.wemixpay_stage_api, com.valdaria.wemixpay.R.string.wemixpay_prod_api}) {
            server.routePrefix("POST", "/" + app.getString(api), PayRoutes::tokenApi);
        }
        for (int sauth : new int[] {com.valdaria.wemixpay.R.string.wemixpay_stage_sauth, com.valdaria.wemixpay.R.string.wemixpay_prod_sauth}) {
            server.routePrefix("GET", "/" + app.getString(sauth), request -> page("sign-in"));
            server.routePrefix("POST", "/" + app.getString(sauth), PayRoutes::signIn);
        }
        for (int pay : new int[] {com.valdaria.wemixpay.R.string.wemixpay_stage_pay, com.valdaria.wemixpay.R.string.wemixpay_prod_pay}) {
            server.routePrefix("GET", "/" + app.getString(pay), request -> page("pay"));
            server.routePrefix("POST", "/" + app.getString(pay), PayRoutes::pay);
        }
    }

    private static PlatformServer.Response page(String title) {
        return new PlatformServer.Response(200, String.format(PAGE, title));
    }

    private static PlatformServer.Response tokenApi(PlatformServer.Request request) {
        JsonObject body = JsonParser.parseString(request.body).getAsJsonObject();
        String access = string(body, "accessToken");
        JsonObject answer = new JsonObject();
        answer.addProperty("RequestId", "r" + issued.incrementAndGet());
        if (request.path.endsWith(dc.ǌʑɔǎ(-112682094))) {
            boolean held = access != null && tokens.containsKey(access);
            answer.addProperty("Result", held ? 0 : 1);
            answer.addProperty("ResultString", held ? "OK" : "INVALID_TOKEN");
            answer.addProperty("Desc", held ? "" : "access token not held");
        } else if (request.path.endsWith(dc.ǒɎɍɔ(-2033352900))) {
            String refresh = string(body, "refreshToken");
            boolean held = access != null && refresh != null && refresh.equals(tokens.get(access));
            answer.addProperty("Result", held ? 0 : 1);
            answer.addProperty("ResultString", held ? "OK" : "INVALID_TOKEN");
            answer.addProperty("Desc", held ? "" : "token pair not held");
            if (held) {
                tokens.remove(access);
                answer.add("Data", issue());
            }
        } else {
            return new PlatformServer.Response(404, "{}");
        }
        return PlatformServer.Response.ok(answer);
    }

    /** A new pair, held until it is replaced: {"accessToken", "refreshToken"}. */
    private static JsonObject issue() {
        int n = issued.incrementAndGet();
        JsonObject pair = new JsonObject();
        pair.addProperty("accessToken", "access-" + n);
        pair.addProperty("refreshToken", "refresh-" + n);
        tokens.put("access-" + n, "refresh-" + n);
        return pair;
    }

    private static PlatformServer.Response signIn(PlatformServer.Request request) {
        JsonObject pair = issue();
        JsonObject data = new JsonObject();
        data.addProperty("accessToken", pair.get("accessToken").getAsString());
        data.addProperty(dc._Ɣɓɏ(-1254273654), pair.get("refreshToken").getAsString());
        JsonObject message = new JsonObject();
        message.addProperty("type", dc.Ɍ_ǌȓ(-301865216));
        message.add("data", data);
        JsonArray messages = new JsonArray();
        messages.add(message);
        return PlatformServer.Response.ok(messages);
    }

    private static PlatformServer.Response pay(PlatformServer.Request request) {
        JsonObject init = JsonParser.parseString(request.body).getAsJsonObject();
        JsonObject env = init.getAsJsonObject("env");
        String uuid = string(env, "uuid");
        String access = string(env, "access_token");
        JsonArray messages = new JsonArray();
        if (access != null && tokens.containsKey(access)) {
            messages.add(payMessage(2, uuid, null));
            messages.add(payMessage(1, uuid, null));
        } else {
            messages.add(payMessage(3, uuid, "ERR503"));
        }
        return PlatformServer.Response.ok(messages);
    }

    /** A COMPLETE event (type 1) whose "datas" text holds the status (1 Exit, 2 Success, 3 Error), uuid and error. */
    static JsonObject payMessage(int status, String uuid, String error) {
        JsonObject datas = new JsonObject();
        datas.addProperty(dc.ʒˍɒȎ(-569125753), status);
        datas.addProperty("uuid", uuid);
        if (error != null) datas.addProperty(dc.ˑȑ̑Ǝ(1842208358), error);
        JsonObject message = new JsonObject();
        message.addProperty("type", 1);
        message.addProperty("datas", datas.toString());
        return message;
    }

    private static String string(JsonObject object, String key) {
        JsonElement e = object == null ? null : object.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
