// STAND-IN for Firebase Cloud Messaging's FirebaseMessagingService (com.google.firebase:firebase-messaging), see
// FirebaseMessaging.java: the base of the app's messaging service. As the real one does, it takes the message from
// the intent it is started with and hands it to onMessageReceived on a worker thread. deliver() does what Google
// Play services does when FCM sends this app a message: it starts the app's service for MESSAGING_EVENT with it.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirebaseMessagingService extends Service {
    static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    static final String EXTRA_MESSAGE = "com.google.firebase.messaging.message";

    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "Firebase-Messaging-Intent-Handle");
        t.setDaemon(true);
        return t;
    });

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String json = intent == null ? null : intent.getStringExtra(EXTRA_MESSAGE);
        if (json != null) {
            worker.execute(() -> {
                try {
                    onMessageReceived(RemoteMessage.fromJson(json));
                } catch (org.json.JSONException e) {
                    throw new IllegalArgumentException(e);
                }
            });
        }
        return START_NOT_STICKY;
    }

    /**
     * Hands a message ({"notification": {..}, "data": {..}}, see RemoteMessage) to the app's messaging service,
     * the service that the manifest declares for com.google.firebase.MESSAGING_EVENT.
     */
    public static void deliver(Context context, String message) throws Exception {
        RemoteMessage.fromJson(message); // a message that isn't one fails here, in the sender's thread
        Context app = context.getApplicationContext();
        Intent intent = new Intent(ACTION_MESSAGING_EVENT).setPackage(app.getPackageName()).putExtra(EXTRA_MESSAGE, message);
        List<ResolveInfo> found = app.getPackageManager().queryIntentServices(intent, 0);
        if (found.isEmpty()) {
            throw new IllegalStateException("No service for " + ACTION_MESSAGING_EVENT + " in the manifest");
        }
        FirebaseMessagingService service = (FirebaseMessagingService) Class.forName(found.get(0).serviceInfo.name)
                .getDeclaredConstructor().newInstance();
        service.attachBaseContext(app);
        service.onCreate();
        service.onStartCommand(intent, 0, 1);
    }
}
