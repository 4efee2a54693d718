/*
 * Stores one reminder and arms its alarm when invoked as a function. On API 26 and above it first
 * prepares channels and creates the channel named by channelName. It then writes the trigger time,
 * title and body as JSON into the "match_reminders" preferences under reminderId and enables the
 * re-arm receiver component. Last, it sets an RTC_WAKEUP alarm at triggerTime.
 */
package app.reminders

import android.app.AlarmManager
import android.content.ComponentName
import android.content.Context
import android.app.NotificationManager
import android.content.pm.PackageManager
import android.os.Build
import app.cast.Api26Calls
import app.pause.PauseChannelSupport
import com.google.android.gms.internal.auth.MatchReminders
import com.obletro.lumiere.reminders.MatchReminderRearmReceiver
import org.json.JSONObject

/** Persist one reminder under its id and arm its alarm. */
internal class MatchReminderScheduler(
    private val context: Context,
    private val reminderId: String,
    private val triggerTime: Long,
    private val title: String,
    private val body: String,
    private val channelName: String,
) : () -> Unit {
    override fun invoke() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            PauseChannelSupport.prepareChannels()
            nm.createNotificationChannel(Api26Calls.createMatchRemindersChannel(channelName))
        }

        val stored =
            JSONObject()
                .put("at", triggerTime)
                .put("title", title)
                .put("body", body)
        // Writing under reminderId replaces any earlier entry with the same id; apply commits
        // asynchronously.
        context.getSharedPreferences("match_reminders", Context.MODE_PRIVATE).edit()
            .putString(reminderId, stored.toString())
            .apply()

        // Enable the re-arm receiver now that a reminder is stored.
        context.packageManager.setComponentEnabledSetting(
            ComponentName(context, MatchReminderRearmReceiver::class.java),
            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
            PackageManager.DONT_KILL_APP,
        )

        val am = MatchReminders.alarmManager(context)
        val pending = MatchReminders.alarmIntent(context, reminderId)
        // On API 31 and above without exact-alarm permission, an inexact idle-allowed alarm is
        // set, so delivery may come later than triggerTime. Otherwise the alarm is exact.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
            !MatchReminders.alarmManager(context).canScheduleExactAlarms()
        ) {
            am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime, pending)
        } else {
            am.setExactAndAllowWhileIdle(
                AlarmManager.RTC_WAKEUP,
                triggerTime,
                pending,
            )
        }
    }
}
