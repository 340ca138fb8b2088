package com.valdaria.wmsdk.auth.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.lanririo.engine.EngineHost;
import com.lanririo.engine.ScreenDriver;
import com.valdaria.wmsdk.auth.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginPickerTest {

    /** The engine's start: core (staging build) and auth initialised. */
    static final String INIT = "core.PluginWrapper.initSdk activity \"d\" 2 true \"k\" \"s\" \"1.0\" 1 1\nwait 300\n"
            + "auth.PluginWrapper.initSdk activity\nwait 300\n";

    static String tap(String what) {
        return "com.lanririo.engine.ScreenDriver.tap \"" + what + "\"\n";
    }

    static boolean has(List<String> out, String prefix) {
        for (String line : out) {
            if (line.startsWith(prefix)) return true;
        }
        return false;
    }

    @Test
    public void guestPickedAfterTheConfirmDialogLogsIn() throws Exception {
        List<String> out = EngineHost.run(INIT + "auth.PluginWrapper.login activity\nwait 300\n");
        assertTrue(out.toString(), has(out, "screen com.valdaria.wmsdk.auth.view.LoginActivity"));
        // The four buttons the manifest meta-data enables, and the transfer-code button of a staging build
        RecyclerView list = ScreenDriver.front().findViewById(R.id.recyclerView);
        assertEquals(5, list.getAdapter().getItemCount());

        out = EngineHost.run(tap("Play as a guest") + tap("dialog_positive_button") + "wait 500\n");
        assertTrue(out.toString(), has(out, "closed com.valdaria.wmsdk.auth.view.LoginActivity -1"));
        assertTrue(out.toString(), has(out, "callback auth OnLoginSuccess {\"uid\":\"\",\"platformUid\""));
    }

    @Test
    public void cancelAnswersLoginCancel() throws Exception {
        EngineHost.run(INIT + "auth.PluginWrapper.logout\nauth.PluginWrapper.login activity\nwait 300\n");
        List<String> out = EngineHost.run(tap("btnCancelLogin"));
        assertTrue(out.toString(), has(out, "callback auth OnLoginCancel 1001"));
    }
}
