package app.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;

/** Notification-channel helpers (API 26+) beside Api26Calls. */
public final class NotificationChannels {
    private NotificationChannels() {
    }

    /** The channel CastProxyService posts to, or null until it is created. */
    public static NotificationChannel castProxyChannel(NotificationManager manager) {
        return manager.getNotificationChannel("cast_proxy");
    }

    /** Applied to the background-playback channel before it is created; it keeps the defaults. */
    public static void configureChannel(NotificationChannel channel) {
    }
}
