package com.valdaria.wmsdk.core.maintenance;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lanririo.Decoder;
import com.lanririo.engine.CoreRoutes;
import com.lanririo.engine.EngineHost;
import com.valdaria.wmsdk.core.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** showMaintenancePopup: the status from the server stand-in decides between the toast and the screen. */
@RunWith(RobolectricTestRunner.class)
public class MaintenancePopupTest {
    private static final String INIT = "core.PluginWrapper.initSdk activity \"client-1\" 1 true \"app-1\" \"1.0\" \"qa\" 1 0\nwait 1000\n";
    private static final String ANSWER = "callback core OnMaintenanceMessage " + Decoder.token(-177744663);

    @After
    public void noMaintenance() {
        CoreRoutes.setMaintenance(0);
    }

    @Test
    public void withoutMaintenanceAToastAndTheAnswer() throws Exception {
        CoreRoutes.setMaintenance(0);
        List<String> out = EngineHost.run(INIT + "core.PluginWrapper.showMaintenancePopup\nwait 1000\n");

        assertTrue(out.contains(ANSWER));
        assertTrue(out.stream().anyMatch(line -> line.startsWith("toast ")));
    }

    @Test
    public void duringMaintenanceTheScreenWhoseCloseAnswers() throws Exception {
        CoreRoutes.setMaintenance(30);
        List<String> out = EngineHost.run(INIT + "core.PluginWrapper.showMaintenancePopup\nwait 1000\n");

        assertTrue(out.contains("screen com.valdaria.wmsdk.core.maintenance.MaintenanceView"));
        assertFalse(out.contains(ANSWER));
        Activity screen = EngineHost.current();
        screen.findViewById(R.id.btn_close).performClick();
        assertTrue(screen.isFinishing());
        assertTrue(EngineHost.seen().contains(ANSWER));
    }
}
