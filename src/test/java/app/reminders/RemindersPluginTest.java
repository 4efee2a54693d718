/*
 * Drives the reminders method channel of a MainActivity built by Robolectric, through the engine's
 * DartExecutor. It checks the side effects of scheduleReminder: the JSON stored in the
 * match_reminders preferences, the notification channel's name, the enabled rearm receiver and the
 * alarm registered with AlarmManager. It also covers the inexact fallback when exact alarms are
 * not allowed, the listing of stored ids and the error reply for a missing id.
 */
package app.reminders;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.PackageManager;
import android.os.*;

import com.obletro.lumiere.MainActivity;
import com.obletro.lumiere.reminders.MatchReminderRearmReceiver;

import io.flutter.embedding.engine.dart.DartExecutor;

import java.util.*;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class RemindersPluginTest {
    static final String CHANNEL = "com.obletro.lumiere/reminders";
    final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    final DartExecutor dart = activity.getFlutterEngine().getDartExecutor();

    /**
     * Sends one method call, then pumps the main looper in 10 ms steps, at most 500 times (about
     * five seconds), until the reply is done. The reply's string form, such as "success null" or
     * "error CODE: message", is what the asserts compare.
     */
    String call(String method, Object args) throws InterruptedException {
        DartExecutor.Reply reply = dart.invokeMethod(CHANNEL, method, args);
        for (int i = 0; i < 500 && !reply.done; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return reply.toString();
    }

    @Test
    public void scheduleStoresTheReminderAndArmsItsAlarm() throws Exception {
        // One hour ahead, so the reminder is still in the future when it is scheduled and listed.
        long at = System.currentTimeMillis() + 3_600_000;
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        assertEquals("success null", call("scheduleReminder",
                Map.of("id", "psg-om", "at", at, "title", "PSG - OM", "body", "21:00", "channelName", "Rappels")));
        String stored = activity.getSharedPreferences("match_reminders", Context.MODE_PRIVATE).getString("psg-om", null);
        // Parsing and re-serialising the stored value makes the comparison independent of
        // formatting. The channelName argument is not part of the stored record.
        assertEquals("{\"at\":" + at + ",\"title\":\"PSG - OM\",\"body\":\"21:00\"}", new JSONObject(stored).toString());
        assertEquals("Rappels", activity.getSystemService(NotificationManager.class).getNotificationChannel("match_reminders").getName());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, activity.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(activity, MatchReminderRearmReceiver.class)));
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // When exact alarms are allowed, the alarm is RTC_WAKEUP at exactly the requested time
        // with a zero window.
        assertEquals(List.of(AlarmManager.RTC_WAKEUP, at, 0L), List.of(alarm.type, alarm.triggerAtTime, alarm.getWindowLengthMs()));

        // Without the exact-alarm right the alarm is inexact.
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        // Title, body and channel name are optional; only id and at are passed here, and the call
        // still succeeds.
        assertEquals("success null", call("scheduleReminder", Map.of("id", "ol-asm", "at", at + 60_000)));
        assertTrue(alarms.getNextScheduledAlarm().getWindowLengthMs() != 0L);
        // Both stored ids come back, with the earlier reminder first.
        assertEquals("success [psg-om, ol-asm]", call("listReminders", null));

        // An id missing comes back as a REMINDER error.
        assertEquals("error REMINDER: NullPointerException", call("scheduleReminder", Map.of("at", at)));
    }
}
