// STAND-IN for Firebase Cloud Messaging's RemoteMessage (com.google.firebase:firebase-messaging), see
// FirebaseMessaging.java: a message as FCM hands it to the app, read from the message's JSON in FCM's own shape,
// {"notification": {"title": .., "body": .., "image": ..}, "data": {"key": "value", ..}}.
package com.google.firebase.messaging;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class RemoteMessage {
    private final Map<String, String> data;
    private final Notification notification;

    RemoteMessage(Map<String, String> data, Notification notification) {
        this.data = Collections.unmodifiableMap(data);
        this.notification = notification;
    }

    /** Reads a message; throws JSONException when it isn't one. */
    static RemoteMessage fromJson(String json) throws JSONException {
        JSONObject message = new JSONObject(json);
        Map<String, String> data = new LinkedHashMap<>();
        JSONObject d = message.optJSONObject("data");
        if (d != null) {
            for (Iterator<String> keys = d.keys(); keys.hasNext(); ) {
                String key = keys.next();
                data.put(key, d.getString(key));
            }
        }
        JSONObject n = message.optJSONObject("notification");
        Notification notification = n == null ? null
                : new Notification(n.optString("title", null), n.optString("body", null), n.optString("image", null));
        return new RemoteMessage(data, notification);
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title;
        private final String body;
        private final String imageUrl;

        Notification(String title, String body, String imageUrl) {
            this.title = title;
            this.body = body;
            this.imageUrl = imageUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public Uri getImageUrl() {
            return imageUrl == null ? null : Uri.parse(imageUrl);
        }
    }
}
