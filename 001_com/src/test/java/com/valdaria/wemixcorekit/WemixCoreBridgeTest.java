package com.valdaria.wemixcorekit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanririo.dc;
import com.lanririo.engine.EngineHost;
import com.lanririo.engine.PayDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The core bridge's jobs as the game reaches them through the pub/sub channel. */
@RunWith(RobolectricTestRunner.class)
public class WemixCoreBridgeTest {

    @Before
    public void prepare() throws Exception {
        EngineHost.start();
        PayDriver.prepare(EngineHost.current());
    }

    private static List<String> callbacks(int from, String topic) {
        List<String> seen = EngineHost.seen();
        List<String> found = new ArrayList<>();
        String prefix = "callback pubsub " + topic + " ";
        for (String line : seen.subList(from, seen.size())) {
            if (line.startsWith(prefix)) found.add(line.substring(prefix.length()));
        }
        return found;
    }

    @Test
    public void versionAndLogLinesForwardedOnceLogIsInitialized() throws Exception {
        assertEquals("{\"version\":\"1.0.0\"}", PayDriver.publish("WEMIX::CORE::GET_VERSION", "{}"));
        int from = EngineHost.seen().size();
        assertNull(PayDriver.publish("WEMIX::CORE::INITIALIZE_CORE_LOG", "{}"));
        PayDriver.publish("WEMIX::CORE::LOG_TYPE_WARNING", "{\"log\":\"w1\"}");
        EngineHost.idle(50);
        assertTrue(callbacks(from, "WEMIX::CORE::SEND_NATIVE_LOG").contains("{\"text\":\"w1\",\"type\":2}"));
    }

    @Test
    public void pingIsAnsweredFromItsDialogAndMemoIsSentFromItsDialog() throws Exception {
        int from = EngineHost.seen().size();
        PayDriver.publish("WEMIX::CORE::PING", "{\"memo\":\"hi\"}");
        assertTrue(PayDriver.dialog(""));
        assertEquals(List.of("{\"memo\":\"" + dc.ȍɎˏ̏(-1670016915) + "\"}"), callbacks(from, "WEMIX::CORE::PING"));

        PayDriver.publish("WEMIX::CORE::NATIVE_MEMO", "{}");
        assertTrue(PayDriver.dialog("note"));
        assertEquals(List.of("{\"memo\":\"note\"}"), callbacks(from, "WEMIX::CORE::NATIVE_MEMO_RESULT"));
    }
}
