package app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    /** A download service that stops once it has handled two intents. */
    public static class TwoFileService extends DownloadService {
        final List<String> handled = Collections.synchronizedList(new ArrayList<>());
        final List<Boolean> decisions = Collections.synchronizedList(new ArrayList<>());
        final CountDownLatch firstStarted = new CountDownLatch(1);
        final CountDownLatch gate = new CountDownLatch(1);
        volatile Thread handlerThread;

        public TwoFileService() {
            super("files");
        }

        @Override
        protected void onHandleIntent(Intent intent) {
            handlerThread = Thread.currentThread();
            firstStarted.countDown();
            try {
                gate.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            handled.add(intent.getAction());
        }

        @Override
        protected boolean shouldStop() {
            boolean stop = handled.size() >= 2;
            decisions.add(stop);
            return stop;
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

    @Test
    public void handlesStartsOneAtATimeOnItsThreadAndStopsWhenTheSubclassSays() throws Exception {
        ServiceController<TwoFileService> controller = Robolectric.buildService(TwoFileService.class).create();
        TwoFileService service = controller.get();

        service.onStartCommand(new Intent("a"), 0, 1);
        assertTrue(service.firstStarted.await(5, TimeUnit.SECONDS));
        // "a" is being handled: "b" waits in the queue, and "c" is dropped while "b" is queued
        service.onStartCommand(new Intent("b"), 0, 2);
        service.onStartCommand(new Intent("c"), 0, 3);
        service.gate.countDown();
        shadowOf((Looper) ReflectionHelpers.getField(service, "serviceLooper")).idle();

        assertEquals(Arrays.asList("a", "b"), service.handled);
        assertNotSame(Thread.currentThread(), service.handlerThread);
        // asked after each intent; stopped once it said so
        assertEquals(Arrays.asList(false, true), service.decisions);
        assertTrue(shadowOf(service).isStoppedBySelf());
        controller.destroy();
    }
}
