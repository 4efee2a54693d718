/*
 * Builds a MainActivity with Robolectric, with sound devices shadowed and the device prepared by
 * StartExample. It talks to the activity's channels through the engine's DartExecutor. The first
 * check is that startup registers every channel, both platform views and the session objects. The
 * device-facts channel is then exercised against shadowed memory, install source, manufacturer,
 * features and settings. Finally the tests cover the open-with channel's player list and launches,
 * and the intro-sound channel's preload, timed release and argument errors.
 */
package com.obletro.lumiere;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;

import app.sound.SoundPlugin;

import examples.ShadowSoundDevice;
import examples.StartExample;

import io.flutter.embedding.engine.dart.DartExecutor;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSoundDevice.class)
public class MainActivityTest {
    static final String DEVICE = "com.obletro.lumiere/device";
    static final String OPEN = "com.obletro.lumiere/open_with";
    static final String SOUND = "com.obletro.lumiere/intro_sound";
    MainActivity activity;
    DartExecutor dart;

    @Before
    public void start() {
        StartExample.prepareDevice();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        dart = activity.getFlutterEngine().getDartExecutor();
    }

    /**
     * Pumps the main looper in 5 ms steps, at most 200 times (about one second), and fails if the
     * reply never completes. The reply is reduced to its error code, then "notImplemented", then
     * its value, so each assert compares a single object.
     */
    Object call(String channel, String method, Object args) throws InterruptedException {
        DartExecutor.Reply reply = dart.invokeMethod(channel, method, args);
        for (int i = 0; i < 200 && !reply.done; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(reply.done);
        return reply.errorCode != null ? reply.errorCode : reply.notImplemented ? "notImplemented" : reply.value;
    }

    @Test
    public void startRegistersEveryChannelPluginAndView() {
        for (String channel : new String[]{DEVICE, OPEN, SOUND, "com.obletro.lumiere/native_cast", "com.obletro.lumiere/pip",
                "com.obletro.lumiere/background_playback", "com.obletro.lumiere/audio_focus", "com.obletro.lumiere/brightness_mode",
                "com.obletro.lumiere/orientation_pin", "com.obletro.lumiere/device_orientation", "com.obletro.lumiere/reminders"}) {
            assertTrue(channel, dart.hasHandler(channel));
        }
        // A non-null createView shows that both view types are registered with the platform views
        // controller.
        assertNotNull(activity.getFlutterEngine().getPlatformViewsController().createView("sublime/search_field", 1, Map.of()));
        assertNotNull(activity.getFlutterEngine().getPlatformViewsController().createView("sublime/player", 2, Map.of()));
        assertNotNull(activity.getLifecycleState().lockChannel);
        assertNotNull(activity.sessionChannel);
        assertNotNull(activity.getEventSink());
    }

    @Test
    public void deviceFacts() throws Exception {
        ActivityManager am = activity.getSystemService(ActivityManager.class);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 2 GiB of total memory counts as neither low-RAM nor modest, while 1 GiB makes the device
        // modest.
        memory.totalMem = 2L << 30;
        shadowOf(am).setMemoryInfo(memory);
        assertEquals(false, call(DEVICE, "isLowRamDevice", null));
        assertEquals(false, call(DEVICE, "isModestDevice", null));
        memory.totalMem = 1L << 30;
        shadowOf(am).setMemoryInfo(memory);
        assertEquals(true, call(DEVICE, "isModestDevice", null));
        memory.totalMem = 2L << 30;
        shadowOf(am).setMemoryInfo(memory);
        // Back at 2 GiB but flagged low-RAM, both checks report true, so the low-RAM flag alone is
        // enough to make the device modest.
        shadowOf(am).setIsLowRamDevice(true);
        assertEquals(true, call(DEVICE, "isLowRamDevice", null));
        assertEquals(true, call(DEVICE, "isModestDevice", null));

        // With no installer recorded the result is null; after one is set, its package name is
        // returned.
        assertNull(call(DEVICE, "installSource", null));
        shadowOf(activity.getPackageManager()).setInstallSourceInfo(activity.getPackageName(), "com.android.vending", "com.android.vending");
        assertEquals("com.android.vending", call(DEVICE, "installSource", null));

        assertEquals(false, call(DEVICE, "isAmazonDevice", null));
        assertEquals(false, call(DEVICE, "isAndroidTv", null));
        String maker = Build.MANUFACTURER;
        // The manufacturer check reads the static field at call time, so overriding it changes the
        // answer. The original value is restored before the next checks.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "AMAZON");
        assertEquals(true, call(DEVICE, "isAmazonDevice", null));
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", maker);
        // Declaring the leanback feature is what makes the TV check return true.
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LEANBACK, true);
        assertEquals(true, call(DEVICE, "isAndroidTv", null));
        assertEquals(Build.VERSION.SDK_INT, call(DEVICE, "sdkInt", null));
        // batteryLevel has no handler on this channel, so it answers not implemented.
        assertEquals("notImplemented", call(DEVICE, "batteryLevel", null));

        // Without a device_name setting the TV name falls back to Build.MODEL. A padded name comes
        // back trimmed, and a blank one falls back to the model again.
        assertEquals(Build.MODEL, call(DEVICE, "tvDeviceName", null));
        Settings.Global.putString(activity.getContentResolver(), "device_name", "  Salon TV ");
        assertEquals("Salon TV", call(DEVICE, "tvDeviceName", null));
        Settings.Global.putString(activity.getContentResolver(), "device_name", "   ");
        assertEquals(Build.MODEL, call(DEVICE, "tvDeviceName", null));
    }

    @Test
    public void openWithListsPlayersAndStartsThem() throws Exception {
        // After these installs, the list holds two players in a fixed order. The first player's
        // label equals its package name.
        StartExample.installPlayer(activity, "com.android.frameworkpackagestubs");
        StartExample.installPlayer(activity, activity.getPackageName());
        Map<String, String> url = Map.of("url", "http://127.0.0.1/film.mp4");
        List<?> players = (List<?>) call(OPEN, "listStreamPlayers", url);
        assertEquals(2, players.size());
        Map<?, ?> first = (Map<?, ?>) players.get(0);
        assertEquals("org.example.player", first.get("packageName"));
        assertEquals("org.example.player.PlayerActivity", first.get("activityName"));
        assertEquals("org.example.player", first.get("label"));
        // The icon comes back as encoded image bytes, checked to start the way a PNG stream does.
        byte[] png = (byte[]) first.get("icon");
        assertEquals(0x89, png[0] & 0xff);
        assertEquals("org.example.tvplayer", ((Map<?, ?>) players.get(1)).get("packageName"));

        // getNextStartedActivity returns started intents in order, so each check sees the intent
        // from the call just before it.
        assertNull(call(OPEN, "openStreamUrlChooser", url));
        Intent chooser = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Open with", chooser.getStringExtra(Intent.EXTRA_TITLE));

        assertNull(call(OPEN, "openStreamUrlWithComponent", Map.of("url", "http://127.0.0.1/film.mp4",
                "packageName", "org.example.player", "activityName", "org.example.player.PlayerActivity")));
        Intent view = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("org.example.player.PlayerActivity", view.getComponent().getClassName());
        assertEquals("video/*", view.getType());

        // Errors come back as codes: OPEN when the named activity cannot be started, and ARG when
        // the component names are missing or the url is blank.
        assertEquals("OPEN", call(OPEN, "openStreamUrlWithComponent", Map.of("url", "http://127.0.0.1/film.mp4",
                "packageName", "org.example.player", "activityName", "org.example.player.Missing")));
        assertEquals("ARG", call(OPEN, "openStreamUrlWithComponent", url));
        assertEquals("ARG", call(OPEN, "listStreamPlayers", Map.of("url", " ")));
    }

    @Test
    public void introSoundPreloadsPlaysAndReleases() throws Exception {
        SoundPlugin plugin = (SoundPlugin) activity.getFlutterEngine().getPlugins().get(SoundPlugin.class);
        assertEquals(true, call(SOUND, "preload", Map.of("asset", "sounds/intro.wav")));
        // play with releaseAfterMs schedules a release on the main looper. Advancing that looper
        // by 1000 ms runs it, and the plugin's soundPool becomes null.
        assertNull(call(SOUND, "play", Map.of("releaseAfterMs", 1000)));
        assertNotNull(plugin.soundPool);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
        assertNull(plugin.soundPool);
        // A blank asset gives ARG and an asset that does not exist gives LOAD. release with
        // nothing loaded still answers null.
        assertEquals("ARG", call(SOUND, "preload", Map.of("asset", " ")));
        assertEquals("LOAD", call(SOUND, "preload", Map.of("asset", "sounds/missing.wav")));
        assertNull(call(SOUND, "release", null));
    }
}
