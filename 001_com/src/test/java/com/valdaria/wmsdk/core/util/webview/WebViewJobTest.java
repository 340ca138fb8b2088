package com.valdaria.wmsdk.core.util.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.lanririo.Decoder;
import com.lanririo.engine.EngineHost;
import com.valdaria.wmsdk.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** showWebView: WMWebView, its page's message to the engine, and the once-a-day rule. */
@RunWith(RobolectricTestRunner.class)
public class WebViewJobTest {
    private static final String INIT = "core.PluginWrapper.initSdk activity \"client-1\" 1 true \"app-1\" \"1.0\" \"qa\" 1 0\nwait 1000\n";
    private static final String SCREEN = "screen com.valdaria.wmsdk.core.util.webview.WMWebView";

    private static String show(String url, boolean onlyOnceADay) {
        return "core.PluginWrapper.showWebView activity \"" + url + "\" true false " + onlyOnceADay + "\nwait 300\n";
    }

    @Test
    public void thePagesMessageReachesTheEngineAndClosesTheView() throws Exception {
        List<String> out = EngineHost.run(INIT + "core.PluginWrapper.showWebView activity \"https://example.com/event\" true true false\nwait 300\n");

        assertTrue(out.contains(SCREEN));
        Activity screen = EngineHost.current();
        WebView page = screen.findViewById(R.id.webview_main);
        assertTrue(shadowOf(page).getLastLoadedUrl().equals("https://example.com/event"));
        CommonJavascriptInterface bridge = (CommonJavascriptInterface) shadowOf(page).getJavascriptInterface(Decoder.token(-176940807));
        bridge.message("{\"reward\":1}");
        assertTrue(EngineHost.seen().contains("callback core " + Decoder.token(-300103240) + " {\"reward\":1}"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aStoreLinkOnThePageOpensTheStoreAtThatLink() throws Exception {
        EngineHost.run(INIT + "core.PluginWrapper.showWebView activity \"https://example.com/store\" true true false\nwait 300\n");
        Activity screen = EngineHost.current();
        WebView page = screen.findViewById(R.id.webview_main);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "market://details?id=com.example.game");
        assertEquals("market://details?id=com.example.game", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void notTodayKeepsTheSamePageClosedUnlessTheCallerIgnoresTheRule() throws Exception {
        String url = "https://example.com/banner/" + System.nanoTime();
        List<String> out = EngineHost.run(INIT + show(url, true));
        assertTrue(out.contains(SCREEN));
        Activity screen = EngineHost.current();
        screen.findViewById(R.id.textview_show_today).performClick();
        assertTrue(screen.isFinishing());
        assertTrue(EngineHost.seen().contains("callback core " + Decoder.token(-300103240) + " close"));

        assertFalse(EngineHost.run(show(url, true)).contains(SCREEN));
        assertTrue(EngineHost.run(show(url + "/other", true)).contains(SCREEN));
        assertTrue(EngineHost.run(show(url, false)).contains(SCREEN));
    }
}
