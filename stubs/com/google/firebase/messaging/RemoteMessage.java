// Stand-in for Firebase Messaging's RemoteMessage: the message bundle and the data map and notification cached from it.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Map;

public final class RemoteMessage {
    public final Bundle bundle;
    public Map<String, String> data;
    public Notification notification;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    // Stand-in for Firebase Messaging's RemoteMessage.Notification: title and body.
    public static final class Notification {
        public final String title;
        public final String body;

        public Notification(NotificationParams params) {
            title = params.getString("gcm.n.title");
            body = params.getString("gcm.n.body");
        }
    }
}
