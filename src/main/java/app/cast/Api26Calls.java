/*
 * Static helpers for calls of API 26 and later: they build notification channels, a foreground
 * notification builder, and picture-in-picture parameter and remote action objects, and they
 * register receivers or start foreground services from the activity. Channel ids are fixed strings shared between the create
 * and lookup helpers. A lookup such as findSportsAlertsChannel returns a channel only after a
 * channel with that id has been created on the NotificationManager.
 */
package app.cast;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.app.RemoteAction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Icon;

import com.obletro.lumiere.CastProxyService;
import com.obletro.lumiere.MainActivity;

public abstract class Api26Calls {
    public static NotificationChannel findSportsAlertsChannel(NotificationManager notificationManager) {
        // Looks up the same "sports_alerts" id that createSportsAlertsChannel uses, so the two
        // strings must stay in sync.
        return notificationManager.getNotificationChannel("sports_alerts");
    }

    public static NotificationChannel createMatchRemindersChannel(CharSequence charSequence) {
        // The alert-style channels here are created with IMPORTANCE_HIGH, and the playback and cast
        // channels with IMPORTANCE_LOW.
        return new NotificationChannel("match_reminders", charSequence, NotificationManager.IMPORTANCE_HIGH);
    }

    public static Notification.Builder newCastNotificationBuilder(CastProxyService castProxyService) {
        // The builder targets the "cast_proxy" channel id, which must match
        // createCastProxyChannel. On Android 8 and later a notification posted to a channel that
        // was never created is not shown.
        return new Notification.Builder(castProxyService, "cast_proxy");
    }

    public static NotificationChannel createCastProxyChannel() {
        return new NotificationChannel("cast_proxy", "Diffusion vers la TV", NotificationManager.IMPORTANCE_LOW);
    }

    public static NotificationChannel findBackgroundPlaybackChannel(NotificationManager notificationManager) {
        return notificationManager.getNotificationChannel("background_playback");
    }

    public static NotificationChannel createBackgroundPlaybackChannel(CharSequence charSequence) {
        return new NotificationChannel("background_playback", charSequence, NotificationManager.IMPORTANCE_LOW);
    }

    public static NotificationChannel createSportsAlertsChannel(String name) {
        return new NotificationChannel("sports_alerts", name, NotificationManager.IMPORTANCE_HIGH);
    }

    public static PictureInPictureParams.Builder createPipParamsBuilder() {
        return new PictureInPictureParams.Builder();
    }

    public static RemoteAction createRemoteAction(Icon icon, String title, String contentDescription, PendingIntent intent) {
        return new RemoteAction(icon, title, contentDescription, intent);
    }

    public static void noOp() {}

    public static void registerReceiverNotExported(MainActivity activity, BroadcastReceiver receiver, IntentFilter filter) {
        activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    public static void startForegroundService(MainActivity activity, Intent intent) {
        // A service started this way must call startForeground soon after it starts, or the
        // platform stops it with an error.
        activity.startForegroundService(intent);
    }
}
