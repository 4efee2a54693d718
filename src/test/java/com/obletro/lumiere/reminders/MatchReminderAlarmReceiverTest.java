/*
 * Checks the alarm path of match reminders. Each reminder is stored as a JSON string in the
 * match_reminders preferences under its id. Sending the alarm intent built for one id posts that
 * reminder's notification, tagged with the id, and removes it from the store. The test creates the
 * channel before the alarm fires.
 */
package com.obletro.lumiere.reminders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.google.android.gms.internal.auth.MatchReminders;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MatchReminderAlarmReceiverTest {
    @Test
    public void theAlarmPostsTheStoredReminderOnceAndDropsIt() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        SharedPreferences store = ctx.getSharedPreferences("match_reminders", Context.MODE_PRIVATE);
        store.edit()
                .putString("m1", "{\"at\":1000,\"title\":\"PSG - OM\",\"body\":\"Kick-off at 21:00\"}")
                .putString("m2", "{\"at\":2000,\"title\":\"Other\",\"body\":\"b\"}")
                .commit();
        NotificationManager nm = ctx.getSystemService(NotificationManager.class);
        // 4 is the value of NotificationManager.IMPORTANCE_HIGH.
        nm.createNotificationChannel(new NotificationChannel("match_reminders", "Match reminders", 4));

        MatchReminders.alarmIntent(ctx, "m1").send();
        // Runs the broadcast delivery queued on the main looper before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();

        // The notification is looked up by tag m1 and notification id 0.
        Notification posted = shadowOf(nm).getNotification("m1", 0);
        assertEquals("match_reminders", posted.getChannelId());
        assertEquals("PSG - OM", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Kick-off at 21:00", posted.extras.getString(Notification.EXTRA_TEXT));
        assertFalse(store.contains("m1"));
        // Each id has its own alarm: m2 is still stored and not posted.
        assertEquals(1, shadowOf(nm).size());
        assertNull(shadowOf(nm).getNotification("m2", 0));

        // A second firing for a reminder already delivered posts nothing.
        nm.cancelAll();
        // m1 is no longer in the store, so this firing finds nothing to post.
        MatchReminders.alarmIntent(ctx, "m1").send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(nm).size());
    }
}
