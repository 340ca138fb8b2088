// STAND-IN for the game's platform server (not rebuilt; see README): a plain local HTTP server on 127.0.0.1
// that answers the endpoints the jobs call, computed from what each request carries. Each part registers its
// endpoints in a *Routes class beside this one. Hidden JSON keys and paths are named through the hidden-string
// stand-in (com.lanririo.dc), never in plain text. Starting it sets the system property wmsdk.server, the one
// setting that points the hosts the code names at this machine.
package com.lanririo.engine;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class PlatformServer {

    public static final String SETTING = "wmsdk.server";

    /** One endpoint: computes the answer from the request. */
    public interface Route {
        Response handle(Request request) throws Exception;
    }

    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> headers;
        public final String body;

        Request(String method, String path, Map<String, String> query, Map<String, String> headers, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        public String header(String name) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name)) return e.getValue();
            }
            return null;
        }

        @Override
        public String toString() {
            return method + " " + path + (query.isEmpty() ? "" : " " + query) + (body.isEmpty() ? "" : " " + body);
        }
    }

    public static final class Response {
        public final int status;
        public final String body;

        public Response(int status, String body) {
            this.status = status;
            this.body = body;
        }

        public static Response ok(Object json) {
            return new Response(200, String.valueOf(json));
        }
    }

    private final HttpServer http;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Map<String, Route> prefixRoutes = new ConcurrentHashMap<>();
    /** Every request the server has had, in order. */
    public final List<Request> received = Collections.synchronizedList(new ArrayList<>());
    public final String url;

    private PlatformServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "platform-server");
            t.setDaemon(true);
            return t;
        }));
        url = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Starts the server with every part's endpoints and points the setting at it. */
    public static PlatformServer start() throws IOException {
        PlatformServer server = new PlatformServer();
        CoreRoutes.register(server);
        AuthRoutes.register(server);
        DeviceRoutes.register(server);
        BillingRoutes.register(server);
        PushRoutes.register(server);
        PayRoutes.register(server);
        server.http.start();
        System.setProperty(SETTING, server.url);
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** Answers {@code method} on exactly {@code path}. */
    public void route(String method, String path, Route route) {
        routes.put(method + " " + path, route);
    }

    /** Answers {@code method} on every path that starts with {@code prefix}. */
    public void routePrefix(String method, String prefix, Route route) {
        prefixRoutes.put(method + " " + prefix, route);
    }

    private Route find(String method, String path) {
        Route r = routes.get(method + " " + path);
        if (r != null) return r;
        String best = null;
        for (String key : prefixRoutes.keySet()) {
            String prefix = key.substring(key.indexOf(' ') + 1);
            if (key.startsWith(method + " ") && path.startsWith(prefix) && (best == null || key.length() > best.length())) {
                best = key;
            }
        }
        return best == null ? null : prefixRoutes.get(best);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Response response;
        try {
            Map<String, String> headers = new LinkedHashMap<>();
            exchange.getRequestHeaders().forEach((k, v) -> headers.put(k, String.join(",", v)));
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                    query(exchange.getRequestURI().getRawQuery()), headers, body);
            received.add(request);
            Route route = find(request.method, request.path);
            response = route == null ? new Response(404, "{}") : route.handle(request);
        } catch (Exception e) {
            response = new Response(500, "{}");
        }
        byte[] bytes = response.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(response.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }
}
