// Stand-in for Firebase Messaging's FirebaseMessagingService: delivers a message or a new token from its start intent.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started with a MESSAGING_EVENT intent, as FCM starts it: action "com.google.firebase.messaging.NEW_TOKEN"
 * with extra "token" gives onNewToken; "com.google.android.c2dm.intent.RECEIVE" gives onMessageReceived with
 * the intent's extras as the message bundle. As in FCM both run on a worker thread; this one is awaited so a
 * run is deterministic.
 */
public class FirebaseMessagingService extends Service {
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
        Thread worker = new Thread(() -> {
            String action = intent == null ? null : intent.getAction();
            if ("com.google.firebase.messaging.NEW_TOKEN".equals(action)) {
                onNewToken(intent.getStringExtra("token"));
            } else if ("com.google.android.c2dm.intent.RECEIVE".equals(action) && intent.getExtras() != null) {
                onMessageReceived(new RemoteMessage(intent.getExtras()));
            }
        }, "Firebase-Messaging-Intent-Handle");
        worker.start();
        try {
            worker.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
