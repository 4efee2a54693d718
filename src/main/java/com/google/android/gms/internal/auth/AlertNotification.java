package com.google.android.gms.internal.auth;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

/** The app's alert notification: match reminders and sports alerts. */
public final class AlertNotification {
    private AlertNotification() {}

    /** Posts (or replaces) the notification of reminder {@code id} on {@code channelId}; a tap opens the app. */
    public static void post(Context context, String id, String title, String body, String channelId) {
        Intent open = new Intent().setClassName(context, "com.obletro.lumiere.MainActivity")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id.hashCode(), open,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // The same reminder id from the alarm and from a push replaces one notification.
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, 0, builder.build());
    }
}
