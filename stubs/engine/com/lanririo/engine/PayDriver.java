// Part of the engine stand-in (see README): the game's side of the Wemix pub/sub channel, and the web view's
// browser for the pay pages.
//  - prepare: the game hands the kit its activity, connects to the channel (every message the native side sends is
//    printed as "callback pubsub <topic> <payload>") and starts the two bridges, which nothing in the SDK starts.
//  - publish: the game sends a message on a topic (named as the game names it, e.g. WEMIX::PAY::INITIALIZE; the key
//    sent is the hidden key the bridges subscribe to); a handled topic's answer is returned.
//  - page: the page in the pay view loads and runs. Under Robolectric a WebView fetches nothing and runs no JS, so
//    this plays the browser: it fetches the URL the view was told to load from the server stand-in, reports the load
//    to the view's client, and does what the served page's script does with the data the native side handed it:
//    posts it to the page's server and calls the native JS interface named in that data with each answer.
//  - post: the page posts a message to the native interface (as a page's script would; for pages not played here).
//  - close: the user taps the pay view's close button. dialog: the user answers the latest dialog.
package com.lanririo.engine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanririo.dc;
import com.valdaria.wemixcorekit.bridge.ContextManager;
import com.valdaria.wemixcorekit.bridge.WemixCoreBridge;
import com.valdaria.wemixcorekit.pubsub.Messenger;
import com.valdaria.wemixpay.gamebridge.WemixPayBridge;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PayDriver {
    private PayDriver() {
    }

    /** The game's names of the topics, and the keys the bridges use for them. */
    static final Map<String, String> TOPICS = new LinkedHashMap<>();

    static {
        TOPICS.put("WEMIX::CORE::NATIVE_MEMO", dc.Ɍ_ǌȓ(-301957128));
        TOPICS.put("WEMIX::CORE::PING", dc.ʍȍ͏͔(-176487751));
        TOPICS.put("WEMIX::CORE::INITIALIZE_CORE_LOG", dc.ʒˍɒȎ(-568560625));
        TOPICS.put("WEMIX::CORE::LOG_TYPE_LOG", dc.ȍɎˏ̏(-1670009547));
        TOPICS.put("WEMIX::CORE::LOG_TYPE_INFO", dc.ˑȑ̑Ǝ(1841862966));
        TOPICS.put("WEMIX::CORE::LOG_TYPE_WARNING", dc.ʍȍ͏͔(-176488103));
        TOPICS.put("WEMIX::CORE::LOG_TYPE_ERROR", dc._Ɣɓɏ(-1254315606));
        TOPICS.put("WEMIX::CORE::GET_VERSION", dc._͎̒__(2097099635));
        TOPICS.put("WEMIX::CORE::NATIVE_MEMO_RESULT", dc._Ɣɓɏ(-1254321966));
        TOPICS.put("WEMIX::CORE::SEND_NATIVE_LOG", dc.Ɏɒƌɍ(1588680540));
        TOPICS.put("WEMIX::PAY::INITIALIZE", dc.Ɏɒƌɍ(1588640908));
        TOPICS.put("WEMIX::PAY::SET_LANGUAGE", dc._͎̒__(2097082003));
        TOPICS.put("WEMIX::PAY::SET_THEME", dc.ˑȑ̑Ǝ(1841906342));
        TOPICS.put("WEMIX::PAY::OPEN_WEMIX_PAY", dc._Ɣɓɏ(-1254263014));
        TOPICS.put("WEMIX::PAY::OPEN_WEMIX_PAY_RESULT", dc._Ɣɓɏ(-1254272654));
        TOPICS.put("WEMIX::PAY::CLOSE_WEMIX_PAY", dc.ˑȑ̑Ǝ(1841905934));
        TOPICS.put("WEMIX::PAY::CLEAR_TOKEN", dc.Ɏɒƌɍ(1588637948));
        TOPICS.put("WEMIX::UNITY::FORECE_REFRESH_WEBVIEW", dc._͎̒__(2097080955));
        TOPICS.put("WEMIX::PAY::GET_VERSION", dc.Ɍ_ǌȓ(-301883984));
        TOPICS.put("WEMIX::PAY::IS_INITIALIZED", dc._Ɣɓɏ(-1254263918));
    }

    private static boolean prepared;

    public static void prepare(Activity activity) {
        ContextManager.setActivity(activity);
        Messenger.setTransport(json -> {
            JsonObject message = JsonParser.parseString(json).getAsJsonObject();
            String key = message.getAsJsonObject("info").getAsJsonObject("topic").get("key").getAsString();
            EngineHost.onCallback("pubsub", name(key), message.getAsJsonObject("payload").get("json").getAsString());
        });
        if (!prepared) {
            prepared = true;
            WemixCoreBridge.INSTANCE.prepare();
            WemixPayBridge.INSTANCE.prepare();
        }
    }

    /** Sends {@code payloadJson} on the topic the game names {@code topic}; returns a handled topic's answer. */
    public static String publish(String topic, String payloadJson) {
        String key = TOPICS.getOrDefault(topic, topic);
        JsonObject node = new JsonObject();
        node.addProperty("messageOwnerId", 0);
        node.addProperty("publisherId", 0);
        JsonObject info = new JsonObject();
        info.add("nodeInfo", node);
        info.add("topic", topic(key, 0));
        info.add("replyTopic", topic(key, 1));
        JsonObject payload = new JsonObject();
        payload.addProperty("json", payloadJson);
        JsonObject message = new JsonObject();
        message.add("info", info);
        message.add("payload", payload);
        return Messenger.receive(message.toString());
    }

    private static JsonObject topic(String key, int target) {
        JsonObject topic = new JsonObject();
        topic.addProperty("key", key);
        topic.addProperty("target", target);
        return topic;
    }

    private static String name(String key) {
        for (Map.Entry<String, String> e : TOPICS.entrySet()) {
            if (e.getValue().equals(key)) return e.getKey();
        }
        return key;
    }

    /** The page in the pay view loads and runs (see the top); returns the page's path and what it posted. */
    public static String page() throws Exception {
        WebView view = webView(EngineHost.current().getWindow().getDecorView());
        if (view == null) return "no web view";
        ShadowWebView shadow = Shadows.shadowOf(view);
        String url = shadow.getLastLoadedUrl();
        if (url == null || !url.startsWith(EngineHost.server().url)) return "no page at " + url;
        String before = shadow.getLastEvaluatedJavascript();
        request("GET", url, null);
        if (shadow.getWebViewClient() != null) {
            shadow.getWebViewClient().onPageStarted(view, url, null);
            shadow.getWebViewClient().onPageFinished(view, url);
        }
        String script = shadow.getLastEvaluatedJavascript();
        if (script == null || script == before) return "page " + new URL(url).getPath() + " got no data";
        // the data the native side hands the page: the argument of the script it runs on the page
        JsonObject data = JsonParser.parseString(script.substring(script.indexOf('{'), script.lastIndexOf('}') + 1))
                .getAsJsonObject();
        JsonArray method = data.getAsJsonObject("nativeCalls").getAsJsonArray("method");
        Object bridge = shadow.getJavascriptInterface(method.get(0).getAsString());
        JsonArray messages = JsonParser.parseString(request("POST", url, data.toString())).getAsJsonArray();
        List<String> posted = new ArrayList<>();
        for (JsonElement m : messages) {
            posted.add(m.toString());
            if (bridge != null) {
                bridge.getClass().getMethod(method.get(1).getAsString(), String.class).invoke(bridge, m.toString());
            }
        }
        return "page " + new URL(url).getPath() + (bridge == null ? " found no interface; would post " : " posted ") + posted;
    }

    /** The page in the pay view posts {@code message} to the native interface (registered as NativeCalls names it). */
    public static boolean post(String message) throws Exception {
        WebView view = webView(EngineHost.current().getWindow().getDecorView());
        Object bridge = view == null ? null : Shadows.shadowOf(view).getJavascriptInterface(dc.ʍȍ͏͔(-176493951));
        if (bridge == null) return false;
        bridge.getClass().getMethod("postMessage", String.class).invoke(bridge, message);
        return true;
    }

    /** The user taps the close button of the pay view. */
    public static boolean close() {
        WebView view = webView(EngineHost.current().getWindow().getDecorView());
        if (view == null || !(view.getParent() instanceof ViewGroup)) return false;
        ViewGroup layout = (ViewGroup) view.getParent();
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof ImageButton) return layout.getChildAt(i).performClick();
        }
        return false;
    }

    /** The user types {@code text} (when the dialog asks for it) and presses the positive button of the latest dialog. */
    public static boolean dialog(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog == null || !dialog.isShowing()) return false;
        EditText input = editText(dialog.getWindow().getDecorView());
        if (input != null) input.setText(text);
        boolean clicked = dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle(); // the dialog hands the click on through the main looper
        return clicked;
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                WebView found = webView(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static EditText editText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = editText(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String request(String method, String url, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) in.transferTo(bytes);
            return bytes.toString(StandardCharsets.UTF_8);
        }
    }
}
