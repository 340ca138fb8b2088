// STAND-IN for Firebase Cloud Messaging's client (com.google.firebase:firebase-messaging). The real one gets its
// token and makes topic subscriptions through Google Play services and Google's servers, which can't be had here
// (see README). This one issues the app's instance a token itself (random, kept in the app's preferences as the
// real client keeps its token, so it stays the same until the app's data is cleared) and keeps the topics the
// instance is subscribed to. Its tasks complete on a worker thread, as the real ones do.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.security.SecureRandom;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

public class FirebaseMessaging {
    private static final String PREFS = "com.google.firebase.messaging";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_TOPICS = "topics";
    private static final String TOPIC_PREFIX = "/topics/";
    /** The characters and length that FCM allows in a topic name. */
    private static final Pattern TOPIC_NAME = Pattern.compile("[a-zA-Z0-9-_.~%]{1,900}");
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;

    private static FirebaseMessaging instance;

    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "Firebase-Messaging");
        t.setDaemon(true);
        return t;
    });
    private final SecureRandom random = new SecureRandom();

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    /** The instance's token, issued on the first call. */
    public Task<String> getToken() {
        TaskCompletionSource<String> result = new TaskCompletionSource<>();
        worker.execute(() -> result.setResult(token()));
        return result.getTask();
    }

    public Task<Void> subscribeToTopic(String topic) {
        return changeTopic(topic, true);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        return changeTopic(topic, false);
    }

    /** The topics this instance is subscribed to, as the messaging server holds them. */
    public static Set<String> subscribedTopics() {
        return new TreeSet<>(prefs().getStringSet(KEY_TOPICS, new TreeSet<>()));
    }

    private Task<Void> changeTopic(String topic, boolean subscribe) {
        TaskCompletionSource<Void> result = new TaskCompletionSource<>();
        worker.execute(() -> {
            String name = topic != null && topic.startsWith(TOPIC_PREFIX) ? topic.substring(TOPIC_PREFIX.length()) : topic;
            if (name == null || !TOPIC_NAME.matcher(name).matches()) {
                result.setException(new IllegalArgumentException("Invalid topic name: " + topic));
                return;
            }
            token(); // a subscription belongs to the instance's token
            synchronized (FirebaseMessaging.class) {
                Set<String> topics = subscribedTopics();
                if (subscribe) {
                    topics.add(name);
                } else {
                    topics.remove(name);
                }
                prefs().edit().putStringSet(KEY_TOPICS, topics).commit();
            }
            result.setResult(null);
        });
        return result.getTask();
    }

    private synchronized String token() {
        SharedPreferences prefs = prefs();
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            // the instance id, then the registration part
            token = Base64.encodeToString(bytes(16), FLAGS) + ":" + Base64.encodeToString(bytes(105), FLAGS);
            prefs.edit().putString(KEY_TOKEN, token).commit();
        }
        return token;
    }

    private byte[] bytes(int n) {
        byte[] b = new byte[n];
        random.nextBytes(b);
        return b;
    }

    private static SharedPreferences prefs() {
        return application().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The application, as the real client has it from FirebaseApp. */
    static Context application() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (app != null) {
                return (Context) app;
            }
        } catch (ReflectiveOperationException e) {
            // no application: fall through
        }
        throw new IllegalStateException("No application: Firebase Messaging is not initialized in this process.");
    }
}
