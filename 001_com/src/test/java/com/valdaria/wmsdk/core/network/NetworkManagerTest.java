package com.valdaria.wmsdk.core.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.lanririo.Decoder;
import com.lanririo.engine.EngineHost;
import com.lanririo.engine.PlatformServer;
import com.valdaria.wmsdk.core.base.CompletionResult;
import com.valdaria.wmsdk.core.base.CoreError;
import com.valdaria.wmsdk.core.base.WMSDKCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;

/** The two request forms the other modules use, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NetworkManagerTest {

    private static <T> T await(AtomicReference<T> answer) throws InterruptedException {
        for (int i = 0; i < 500 && answer.get() == null; i++) {
            Thread.sleep(10);
        }
        return answer.get();
    }

    private static long count(String path) {
        List<PlatformServer.Request> received = EngineHost.server().received;
        synchronized (received) {
            return new ArrayList<>(received).stream().filter(r -> r.path.equals(path)).count();
        }
    }

    @Test
    public void requestRetriesAFailedCallUpToItsCountAndReportsTheStatus() throws Exception {
        EngineHost.start();
        String path = "/missing/" + System.nanoTime();
        AtomicReference<NetworkManager.NetworkRequestResult> answer = new AtomicReference<>();
        new NetworkManager().request(new RequestInfo(NetworkManager.HttpMethod.GET, EngineHost.server().url + path, "", null, 2), result -> {
            answer.set(result);
            return Unit.INSTANCE;
        });

        NetworkManager.NetworkRequestResult.Error error = (NetworkManager.NetworkRequestResult.Error) await(answer);
        assertEquals(WMSDKCore.ErrorCodeNetwork.NetworkHttpStatusError, error.getErrorCode());
        assertEquals(404, error.getHttpStatus());
        assertEquals(2, count(path));
    }

    @Test
    public void builderPostsTheBodyWithTheDefaultHeadersAndAnswersOnSuccess() throws Exception {
        EngineHost.start();
        String path = "/" + Decoder.token(-177746351);
        AtomicReference<Object> answer = new AtomicReference<>();
        RequestInfo info = new RequestInfo(NetworkManager.HttpMethod.GET, EngineHost.server().url + path, "", null);
        new NetworkManager.Builder(info, new CompletionResult<String>() {
            @Override
            public void onSuccess(String value) {
                answer.set(value);
            }

            @Override
            public void onError(CoreError error) {
                answer.set(error);
            }
        }).setHttpMethod(NetworkManager.HttpMethod.POST).setBody("{ \"level\" : \"DEBUG\", \"type\" : \"t\" }").build().request();

        assertEquals("{}", await(answer));
        List<PlatformServer.Request> received = EngineHost.server().received;
        PlatformServer.Request request = received.get(received.size() - 1);
        assertEquals("{\"level\":\"DEBUG\",\"type\":\"t\"}", request.body);
        assertEquals(Decoder.token(1842627662), request.header("Content-Type"));
        assertNotNull(request.header(Decoder.token(-300097344)));
    }
}
