/*
 * Runs each start intent on one background HandlerThread, much like a queue of intents.
 * onStartCommand forwards to onStart, which posts the intent and its start id as a message. The
 * handler then calls the subclass's onHandleIntent and asks shouldStop whether to stop with that
 * start id. onCreate must run before any start, because it creates the looper and handler that
 * onStart uses. onDestroy interrupts the looper thread and then quits the looper.
 */
package app.download;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.lanririo.dc;

public abstract class DownloadService extends Service {
    private String name;
    private boolean redelivery;
    private volatile ServiceHandler serviceHandler;
    private volatile Looper serviceLooper;

    public DownloadService(String name) {
        this.name = name;
    }

    /**
     * Message handler for processing download intents on a background thread.
     *
     * This handler receives messages sent from onStart() and passes them to
     * the onHandleIntent() method for processing
     */
    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper currentLooper) {
            super(currentLooper);
        }

        @Override // android.os.Handler
        public void handleMessage(Message message) {
            DownloadService.this.onHandleIntent((Intent) message.obj);
            if (DownloadService.this.shouldStop()) {
                Log.d(dc.ǒɎɍɔ(-2033788092), dc.ʒ_͏ƌ(-804634739));
                // stopSelf(startId) stops the service only if that id is the latest start request
                // received, so a newer start keeps it running.
                DownloadService.this.stopSelf(message.arg1);
                Log.d(dc.ǒɎɍɔ(-2033788092), "afterStopSelf");
            }
        }
    }

    @Override // android.app.Service
    public void onCreate() {
        super.onCreate();
        // The thread name is the service name placed between two constant pieces.
        HandlerThread thread = new HandlerThread(dc.ʒ_͏ƌ(-804634987) + this.name + dc.ǒɎɍɔ(-2033978628));
        thread.start();
        this.serviceLooper = thread.getLooper();
        this.serviceHandler = new ServiceHandler(this.serviceLooper);
    }

    @Override // android.app.Service
    public void onDestroy() {
        Thread thread = this.serviceLooper.getThread();
        if (thread != null && thread.isAlive()) {
            // The interrupt comes first, so blocking work inside onHandleIntent can notice it.
            // quit then drops any messages still queued.
            thread.interrupt();
        }
        this.serviceLooper.quit();
        Log.d(dc.ǒɎɍɔ(-2033788092), dc.ʒ_͏ƌ(-804530867));
    }

    protected abstract void onHandleIntent(Intent intent);

    @Override // android.app.Service
    public void onStart(Intent intent, int startId) {
        // At most one message with what -10 waits in the queue. While one is pending, a new
        // start's intent and id are dropped. A message already being handled no longer counts,
        // because hasMessages sees only queued messages.
        if (!this.serviceHandler.hasMessages(-10)) {
            Message message = this.serviceHandler.obtainMessage();
            message.arg1 = startId;
            message.obj = intent;
            message.what = -10;
            this.serviceHandler.sendMessage(message);
        }
    }

    @Override // android.app.Service
    public int onStartCommand(Intent intent, int flags, int startId) {
        onStart(intent, startId);
        // Returns START_REDELIVER_INTENT when redelivery is true, otherwise START_NOT_STICKY,
        // which tells the system not to recreate the service after it is killed.
        return this.redelivery ? START_REDELIVER_INTENT : START_NOT_STICKY;
    }

    protected abstract boolean shouldStop();
}
