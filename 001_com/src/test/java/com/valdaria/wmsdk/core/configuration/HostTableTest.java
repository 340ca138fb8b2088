package com.valdaria.wmsdk.core.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanririo.Decoder;
import com.lanririo.engine.EngineHost;
import com.valdaria.wmsdk.core.base.CoreManager;
import com.valdaria.wmsdk.core.base.WMSDKCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** initSdk's host table when it can't be had, and the fallbacks of the engine's codes. */
@RunWith(RobolectricTestRunner.class)
public class HostTableTest {
    private static final String FAILED = "callback core " + Decoder.token(-301846760) + " ";

    @Test
    public void theServersErrorAnswerGivesItsCode() throws Exception {
        List<String> out = EngineHost.run("core.PluginWrapper.initSdk activity \"\" 1 true \"app-1\" \"1.0\" \"qa\" 1 0\nwait 1000\n");

        assertTrue(out.toString(), out.contains(FAILED + "{\"code\":401,\"data\":\"401\"}"));
    }

    @Test
    public void unknownCodesGiveNoBuildTypeGoogleAndAuto() throws Exception {
        EngineHost.start();
        int from = EngineHost.server().received.size();
        List<String> out = EngineHost.run("core.PluginWrapper.initSdk activity \"client-1\" 9 true \"app-1\" \"1.0\" \"qa\" 7 5\nwait 500\n"
                + "core.PluginWrapper.getStoreType\n");

        // no build type has no host: the table is not asked for
        assertTrue(out.toString(), out.contains(FAILED + "{\"code\":" + WMSDKCore.ErrorCodeCore.CoreSdkError.getCode() + ",\"data\":\"CoreSdkError\"}"));
        assertTrue(EngineHost.server().received.stream().skip(from).noneMatch(r -> r.path.equals("/sdk/branch/domains")));
        assertTrue(out.contains("return core.PluginWrapper.getStoreType 1"));
        assertEquals(WMSDKCore.ScreenOrientation.Auto, CoreManager.getInstance().getScreenOrientation());
    }
}
