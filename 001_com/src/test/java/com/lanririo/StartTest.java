package com.lanririo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lanririo.engine.EngineActivity;
import com.lanririo.engine.EngineHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileReader;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void engineStartsTheApplicationAndItsLauncherThenRunsCalls() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof SdkApplication);
        Activity launcher = EngineHost.start();

        // attachBaseContext and onCreate ran; the launcher is the activity in front
        assertEquals(1, SdkApplication.initDone);
        assertNotNull(SdkApplication.hostContext.get());
        assertNotNull(SdkApplication.appContext);
        assertTrue(launcher instanceof EngineActivity);
        if (SdkApplication.appContext == RuntimeEnvironment.getApplication()) {
            // SdkApplication starts once a process: its callbacks are on the first application
            assertSame(launcher, ActivityHolder.current.get());
        }

        List<String> out = EngineHost.run("com.lanririo.SdkApplication.decryptString 7 9\n");
        assertEquals("return com.lanririo.SdkApplication.decryptString ", out.get(0));

        // the README's example input: the core answers isInitSdk, and after initSdk answers true
        try (FileReader input = new FileReader("examples/start.txt")) {
            out = EngineHost.run(input);
        }
        assertTrue(out.get(1).matches("return core\\.PluginWrapper\\.isInitSdk (true|false)"));
        assertEquals("return core.PluginWrapper.isInitSdk true", out.get(out.size() - 1));
    }
}
