package com.obletro.lumiere.reminders

import com.google.firebase.messaging.NotificationParams
import com.google.firebase.messaging.RemoteMessage
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import app.cast.Api26Calls
import app.pause.PauseChannelSupport
import app.reminders.PushTokenHolder
import com.google.android.gms.internal.auth.AlertNotification
import com.google.firebase.messaging.FirebaseMessagingService
import androidx.collection.ArrayMap

/**
 * Handles FCM messages with `type = "sports_alert"`. When such a message carries a non-empty
 * `reminder_id` and a notification payload, the reminder notification is posted on the
 * `sports_alerts` channel, which is created first if it does not exist yet.
 *
 * New FCM tokens are handed to the live [PushTokenHolder], if any, on its handler.
 */
internal class SportsAlertMessagingService : FirebaseMessagingService() {
    /**
     * Runs for every incoming message; only messages whose type is sports_alert and whose
     * reminder_id is non-empty lead to a notification.
     */
    override fun onMessageReceived(message: RemoteMessage) {
        val context = applicationContext
        val dataBundle = message.bundle
        val data =
            message.data ?: ArrayMap<String, String?>(0).also { map ->
                dataBundle.keySet().forEach { key ->
                    val v = dataBundle.get(key)
                    // Only String values are kept, and keys with the google. or gcm. prefix, plus
                    // from, message_type and collapse_key, are dropped, so data holds only the
                    // sender's own keys.
                    if (v is String && !key.startsWith("google.") && !key.startsWith("gcm.") &&
                        key != "from" && key != "message_type" && key != "collapse_key"
                    ) {
                        map[key] = v
                    }
                }
                // The filtered map is stored back on the message, so a later read reuses it
                // instead of rebuilding.
                message.data = map
            }
        val isAlert = data["type"] == "sports_alert"

        // An empty reminder_id counts as absent, and a non-alert message yields null, so nothing
        // is posted.
        val reminderId = if (isAlert) data["reminder_id"]?.takeIf { it.isNotEmpty() } else null
        if (reminderId != null) {
            var payload = message.notification
            // A payload is built from the bundle only when none is set and the check on the bundle
            // passes; the built value is stored back on the message.
            if (payload == null && NotificationParams.isNotification(dataBundle)) {
                payload = RemoteMessage.Notification(NotificationParams(dataBundle)).also { message.notification = it }
            }
            if (payload != null) {
                // Create the sports-alerts channel on first use.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    if (Api26Calls.findSportsAlertsChannel(nm) == null) {
                        PauseChannelSupport.prepareChannels()
                        nm.createNotificationChannel(Api26Calls.createSportsAlertsChannel("Sports alerts"))
                    }
                }
                // A missing title or body is passed as an empty string, never null.
                AlertNotification.post(context, reminderId, payload.title.orEmpty(), payload.body.orEmpty(), "sports_alerts")
            }
        }
    }

    override fun onNewToken(token: String) {
        // When no holder is live, the token is dropped.
        val holder = PushTokenHolder.instance ?: return
        holder.mainHandler.post { holder.dispatch(token) }
    }
}
