/*
 * Checks the boot path of match reminders. After BOOT_COMPLETED, the re-arm receiver reads the
 * stored reminders, posts and drops one whose time has passed, and schedules one in the future
 * with the same intent that an alarm firing uses. The ordered broadcast's result receiver tells
 * the test when the re-arm receiver is done.
 */
package com.obletro.lumiere.reminders;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.PackageManager;
import android.os.*;

import com.google.android.gms.internal.auth.MatchReminders;

import java.util.concurrent.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class MatchReminderRearmReceiverTest {
    @Test
    public void afterABootFutureRemindersAreArmedAndOverdueOnesPosted() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // Times are relative to now: next is due one minute ahead and old was due one minute ago.
        long now = System.currentTimeMillis();
        SharedPreferences store = ctx.getSharedPreferences("match_reminders", Context.MODE_PRIVATE);
        store.edit()
                .putString("next", "{\"at\":" + (now + 60_000) + ",\"title\":\"OL - ASM\",\"body\":\"b\"}")
                .putString("old", "{\"at\":" + (now - 60_000) + ",\"title\":\"PSG - OM\",\"body\":\"21:00\"}")
                .commit();
        ctx.getPackageManager().setComponentEnabledSetting(new ComponentName(ctx, MatchReminderRearmReceiver.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        // An ordered broadcast reaches its result receiver only once the re-arm receiver has finished.
        CountDownLatch finished = new CountDownLatch(1);
        // Restricted to this package so the broadcast goes to the app's own receivers.
        ctx.sendOrderedBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(ctx.getPackageName()), null,
                new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context c, Intent i) {
                        finished.countDown();
                    }
                }, null, 0, null, null);
        // Polls up to 500 times every 10 ms, about five seconds, idling the main looper so the
        // receiver's work and the result delivery can complete.
        for (int i = 0; i < 500 && finished.getCount() > 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A zero timeout only reads whether the count already reached zero.
        assertTrue(finished.await(0, TimeUnit.SECONDS));

        Notification posted = shadowOf(ctx.getSystemService(NotificationManager.class)).getNotification("old", 0);
        assertEquals("PSG - OM", posted.extras.getString(Notification.EXTRA_TITLE));
        assertFalse(store.contains("old"));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(ctx.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(now + 60_000, alarm.triggerAtTime);
        // PendingIntent equality shows the alarm carries the same intent that MatchReminders
        // builds for next.
        assertEquals(MatchReminders.alarmIntent(ctx, "next"), alarm.operation);
        // A future reminder stays stored until its own alarm fires.
        assertTrue(store.contains("next"));
    }
}
