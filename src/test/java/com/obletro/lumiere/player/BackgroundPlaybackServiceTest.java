/*
 * Checks the background playback service and how MainActivity drives it. Dart enables the feature
 * and publishes the player's state over the background_playback channel. The activity then
 * requests or stops the service from its lifecycle and window focus. The service mirrors the state
 * into a media session and a notification and sends user actions back to Dart. Robolectric only
 * records service starts and stops, so run builds the service by hand, and helpers drain the
 * recorded starts and sent messages between steps. Static fields of the service are reset before
 * each test.
 */
package com.obletro.lumiere.player;

import static android.support.v4.media.session.PlaybackStateCompat.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.*;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.*;

import com.obletro.lumiere.MainActivity;

import io.flutter.embedding.engine.dart.DartExecutor;

import java.io.File;
import java.util.*;
import java.util.concurrent.ExecutorService;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BackgroundPlaybackServiceTest {
    static final String BG = "com.obletro.lumiere/background_playback";
    ActivityController<MainActivity> controller;
    MainActivity activity;
    DartExecutor dart;
    ShadowApplication app;

    @Before
    public void start() {
        // The service's statics outlive a test: each starts from a fresh process's values.
        BackgroundPlaybackService.lastState = null;
        // Cleared as well, so that no service object from an earlier test is still reachable
        // through the static.
        BackgroundPlaybackService.instance = null;
        BackgroundPlaybackService.resumeState.startRequested = BackgroundPlaybackService.resumeState.stopRequested = false;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        dart = activity.getFlutterEngine().getDartExecutor();
        app = shadowOf(activity.getApplication());
    }

    /** labels: the play, pause, rewind, forward and go-live labels, one letter each. */
    void publish(boolean live, String art, String labels) {
        // A live stream has a duration of 0; the non-live duration of 5,400,000 ms is 90 minutes.
        Map<String, Object> s = new HashMap<>(Map.of("title", "Match", "isLive", live, "isPlaying", true,
                "currentTimeMs", 60_000, "durationMs", live ? 0 : 5_400_000));
        s.put("artworkUrl", art);
        // For labels PpRFG the map gets playLabel P, pauseLabel p, rewindLabel R, forwardLabel F
        // and goLiveLabel G; a shorter string leaves the later labels out of the map.
        for (int i = 0; i < labels.length(); i++) s.put("play pause rewind forward goLive".split(" ")[i] + "Label", labels.charAt(i) + "");
        dart.invokeMethod(BG, "updateState", s);
    }

    List<Object> sent() {
        // Idles first so messages still queued on the main looper are counted, then clears the log
        // so the next call sees only new messages.
        shadowOf(Looper.getMainLooper()).idle();
        List<Object> out = new ArrayList<>();
        for (DartExecutor.Message m : dart.sentOn(BG)) out.add(m.method + " " + m.arguments);
        dart.sent.clear();
        return out;
    }

    /**
     * Tells whether any service start was requested since the last check, and forgets all recorded
     * starts.
     */
    boolean started() {
        boolean found = app.getNextStartedService() != null;
        app.clearStartedServices();
        return found;
    }

    ServiceController<BackgroundPlaybackService> run() {
        // Runs create and then onStartCommand with start id 1, the path a started service takes.
        return Robolectric.buildService(BackgroundPlaybackService.class).create().startCommand(0, 1);
    }

    @Test
    public void theLifecycleStartsAndStopsTheServiceOnlyWhenEnabled() {
        // The screen stays off for the whole test; while playback is disabled, pausing and
        // stopping the activity requests nothing and sends nothing to Dart.
        shadowOf(activity.getSystemService(PowerManager.class)).setIsInteractive(false);
        controller.pause().stop();
        assertFalse(started());
        controller.restart().start().resume();
        assertEquals(List.of(), sent());

        // Once playback is enabled and a state is published, both pause and stop request the
        // service.
        dart.invokeMethod(BG, "setEnabled", Map.of("enabled", true));
        publish(false, null, "");
        controller.pause();
        assertTrue(started());
        controller.stop();
        assertTrue(started());
        // Started with a published state, the service keeps running rather than stopping itself.
        assertFalse(shadowOf(run().get()).isStoppedBySelf());
        // Drains every recorded stop, so the next assertion sees only the stop caused by coming
        // back.
        while (app.getNextStoppedService() != null) { }
        controller.restart().start().resume();
        // Returning to the foreground stops the service.
        assertNotNull(app.getNextStoppedService());
        // The away-and-back cycle produced exactly one lockChanged true followed by one
        // lockChanged false.
        assertEquals(List.of("lockChanged true", "lockChanged false"), sent());

        // Focus lost with the screen off starts it; focus back before the start arrives: the service stops at once.
        controller.windowFocusChanged(false);
        assertTrue(started());
        controller.windowFocusChanged(true);
        assertTrue(shadowOf(run().get()).isStoppedBySelf());
    }

    @Test
    public void theServiceShowsThePublishedStateAndSendsItsActionsToDart() throws Exception {
        // serve returns the base URL of a local HTTP server, so the artwork is fetched over
        // loopback HTTP.
        String art = examples.StartExample.serve(new File("examples/media")) + "/artwork.png";
        publish(false, art, "PpRFG");
        // The service is created after the publish, so it starts from that stored state.
        ServiceController<BackgroundPlaybackService> service = run();
        // The session is a private field, reached through reflection.
        MediaSessionCompat session = ReflectionHelpers.getField(service.get(), "mediaSession");
        PlaybackStateCompat state = session.getController().getPlaybackState();
        // A non-live state with a duration and with labels advertises play, pause, toggle, rewind,
        // fast-forward and seek.
        assertEquals(ACTION_PLAY | ACTION_PAUSE | ACTION_PLAY_PAUSE | ACTION_REWIND | ACTION_FAST_FORWARD | ACTION_SEEK_TO,
                state.getActions());
        // Rewind and forward also appear as custom actions, named by their labels R and F.
        assertEquals(List.of(STATE_PLAYING, 60_000L, "R", "F"), List.of(state.getState(), state.getPosition(),
                state.getCustomActions().get(0).getName(), state.getCustomActions().get(1).getName()));
        // The metadata is read from the compat session's internal mImpl field.
        Object impl = ReflectionHelpers.getField(session, "mImpl");
        MediaMetadataCompat metadata = ReflectionHelpers.getField(impl, "mMetadata");
        assertEquals("Match", metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE));
        assertEquals(5_400_000, metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION));
        NotificationManager nm = activity.getSystemService(NotificationManager.class);
        // 4712 is the id under which the service posts its notification.
        Notification n = shadowOf(nm).getNotification(4712);
        assertEquals("background_playback", n.getChannelId());
        // Buttons are rewind, pause (the state is playing, so the pause label p shows) and
        // forward; all three are in the compact view.
        assertEquals("R p F", n.actions[0].title + " " + n.actions[1].title + " " + n.actions[2].title);
        assertArrayEquals(new int[]{0, 1, 2}, n.extras.getIntArray(Notification.EXTRA_COMPACT_ACTIONS));
        // The artwork arrives from the local server.
        for (int i = 0; i < 500 && shadowOf(nm).getNotification(4712).getLargeIcon() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(ReflectionHelpers.<MediaMetadataCompat>getField(impl, "mMetadata").getBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART));

        // A notification button, a media-session command and unplugged headphones reach Dart.
        n.actions[1].actionIntent.send();
        service.withIntent(app.getNextStartedService()).startCommand(0, 2);
        // The session callback is private, so onRewind is invoked directly through reflection.
        ReflectionHelpers.<MediaSessionCompat.Callback>getField(service.get(), "sessionCallback").onRewind();
        activity.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        // The button produced playPause, the session callback rewind, and the noisy-audio
        // broadcast pause.
        assertEquals(List.of("action playPause", "action rewind", "action pause"), sent());

        // Live: play/pause only, no custom action without a label; a stale artwork load is ignored.
        publish(true, art + "?stale", "Pp");
        service.startCommand(0, 3);
        publish(true, null, "Pp");
        // Publishing again requests a service start, which the next line delivers.
        assertTrue(started());
        service.startCommand(0, 4);
        // Awaits an empty task on the artwork loader's executor and then idles the main looper,
        // giving the stale load its chance to land before the checks.
        ReflectionHelpers.<ExecutorService>callInstanceMethod(ReflectionHelpers.getField(service.get(), "artLoader"),
                "getExecutor").submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
        state = session.getController().getPlaybackState();
        // Live, with only the P and p labels: plain play/pause, with no rewind, forward or seek.
        assertEquals(ACTION_PLAY | ACTION_PAUSE | ACTION_PLAY_PAUSE, state.getActions());
        assertEquals(List.of(), state.getCustomActions());
        n = shadowOf(nm).getNotification(4712);
        assertNull(n.getLargeIcon());
        // Only indexes 0 and 1 are compact now.
        assertArrayEquals(new int[]{0, 1}, n.extras.getIntArray(Notification.EXTRA_COMPACT_ACTIONS));
    }

    @Test
    public void withoutAStateAPlaceholderShowsAndTheServiceStopsReleasingItsLocks() {
        // No state was published, since lastState was cleared before the test.
        ServiceController<BackgroundPlaybackService> service = run();
        // The placeholder notification still puts the service in the foreground before it stops
        // itself.
        assertEquals("SublimeTV", shadowOf(service.get()).getLastForegroundNotification().extras.getString(Notification.EXTRA_TITLE));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        WifiManager.WifiLock wifi = ReflectionHelpers.getField(service.get(), "wifiLock");
        // Both the Wi-Fi lock and the wake lock are held even after the service asked to stop, and
        // are released only on destroy.
        assertTrue(wifi.isHeld() && ShadowPowerManager.getLatestWakeLock().isHeld());
        service.destroy();
        assertFalse(wifi.isHeld() || ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
