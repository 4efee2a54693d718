/*
 * Checks how the messaging service handles push messages and new tokens. A sports_alert message
 * with a non-empty reminder_id and a notification payload is posted on the sports_alerts channel,
 * tagged with that id. The other cases tried here post nothing. A new token reaches Dart on the
 * reminders channel only while an activity lives. message builds a RemoteMessage from the raw
 * extras of a delivery, including keys that are not data.
 */
package com.obletro.lumiere.reminders;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.os.*;

import com.obletro.lumiere.MainActivity;

import com.google.firebase.messaging.RemoteMessage;

import io.flutter.embedding.engine.dart.DartExecutor;

import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.*;

@RunWith(RobolectricTestRunner.class)
public class SportsAlertMessagingServiceTest {
    /**
     * JUnit creates a new test-class instance for each test, so each test gets its own created
     * service.
     */
    final SportsAlertMessagingService service = Robolectric.buildService(SportsAlertMessagingService.class).create().get();

    static RemoteMessage message(String type, String id, boolean payload) {
        Bundle b = new Bundle();
        b.putString("type", type);
        b.putString("reminder_id", id);
        b.putString("score", "1-0");
        // from, google.message_id, collapse_key and the gcm.n keys belong to the delivery, not the
        // data, as the key-set check below shows.
        b.putString("from", "1234");
        b.putString("google.message_id", "0:1");
        b.putString("collapse_key", "k");
        if (payload) {
            b.putString("gcm.n.e", "1");
            b.putString("gcm.n.title", "But !");
            b.putString("gcm.n.body", "PSG 1 - 0 OM");
        }
        return new RemoteMessage(b);
    }

    @Test
    public void aSportsAlertWithAnIdAndANotificationIsPostedOnSportsAlerts() {
        NotificationManager nm = service.getSystemService(NotificationManager.class);
        RemoteMessage alert = message("sports_alert", "psg-om", true);
        service.onMessageReceived(alert);
        // Only type, reminder_id and score remain in the data map; the delivery keys are left out.
        assertEquals(new TreeSet<>(java.util.List.of("type", "reminder_id", "score")), new TreeSet<>(alert.data.keySet()));
        // Tag psg-om with id 0, so another alert with the same reminder_id would replace this
        // notification.
        Notification posted = shadowOf(nm).getNotification("psg-om", 0);
        assertEquals("sports_alerts", posted.getChannelId());
        assertEquals("But !", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("PSG 1 - 0 OM", posted.extras.getString(Notification.EXTRA_TEXT));
        // The channel is made once: one the user renamed stays as it is.
        nm.createNotificationChannel(new NotificationChannel("sports_alerts", "Mine", NotificationManager.IMPORTANCE_LOW));
        service.onMessageReceived(message("sports_alert", "ol-asm", true));
        assertEquals("Mine", nm.getNotificationChannel("sports_alerts").getName());
        // The tags psg-om and ol-asm differ, so both notifications stay posted.
        assertEquals(2, shadowOf(nm).size());

        // Another type, an empty id or no notification payload: nothing is posted.
        nm.cancelAll();
        service.onMessageReceived(message("news", "a", true));
        service.onMessageReceived(message("sports_alert", "", true));
        service.onMessageReceived(message("sports_alert", "b", false));
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void aNewTokenReachesDartWhileTheActivityLives() {
        // The activity's setup connects the token path to Dart; its destroy clears
        // PushTokenHolder.instance, as asserted below.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        DartExecutor dart = controller.get().getFlutterEngine().getDartExecutor();
        service.onNewToken("token-1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[com.obletro.lumiere/reminders pushToken token-1]", dart.sentOn("com.obletro.lumiere/reminders").toString());
        controller.destroy();
        assertNull(app.reminders.PushTokenHolder.instance);
        service.onNewToken("token-2");
        shadowOf(Looper.getMainLooper()).idle();
        // Still one message in total: token-2 arrived after destroy and went nowhere.
        assertEquals(1, dart.sent.size());
    }
}
