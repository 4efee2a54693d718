/*
 * Drives MainActivity's picture-in-picture channel the way Dart would: a test calls enterPip or
 * setAutoPip, then reads back the window parameters the activity builds with createPipParams and
 * the messages it sent to Dart. start turns on the requested system features before the activity
 * exists, so each test describes its device first. shown flattens the built parameters so that one
 * equality check covers the ratio and every button.
 */
package com.obletro.lumiere;

import static android.content.pm.PackageManager.FEATURE_LEANBACK;
import static android.content.pm.PackageManager.FEATURE_PICTURE_IN_PICTURE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.os.*;
import android.util.Rational;

import io.flutter.embedding.engine.dart.DartExecutor;

import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.*;

@RunWith(RobolectricTestRunner.class)
public class PipTest {
    /**
     * Channel name used both for calls into the activity and for filtering what it sent back with
     * sentOn.
     */
    static final String PIP = "com.obletro.lumiere/pip";
    ActivityController<MainActivity> controller;
    MainActivity activity;
    DartExecutor dart;

    /**
     * The features are set before the activity is built and resumed, so it sees the whole device
     * from its creation onward.
     */
    void start(String... features) {
        for (String f : features) shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(f, true);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        dart = activity.getFlutterEngine().getDartExecutor();
    }

    /**
     * Argument map for enterPip; setAutoPip takes the same keys plus enabled, as the second test
     * writes out in full.
     */
    static Map<String, Object> size(int w, int h, boolean playing, boolean seek) {
        return Map.of("width", w, "height", h, "playing", playing, "seekActionsEnabled", seek);
    }

    /** The window's ratio, then each button as "title:icon". */
    List<Object> shown() {
        PictureInPictureParams params = activity.createPipParams().build();
        List<Object> out = new ArrayList<>(List.of(params.getAspectRatio()));
        // Icons are compared by their drawable resource id, so the expected values are built from
        // R.drawable ids.
        for (RemoteAction a : params.getActions()) out.add(a.getTitle() + ":" + a.getIcon().getResId());
        return out;
    }

    @Test
    public void enterPipReducesTheRatioAndItsButtonsReachDart() throws Exception {
        start(FEATURE_PICTURE_IN_PICTURE);
        // 1920x1080 reduces by its greatest common divisor 120 to the 16:9 ratio asserted below.
        assertEquals("success null", dart.invokeMethod(PIP, "enterPip", size(1920, 1080, true, true)).toString());
        assertTrue(activity.isInPictureInPictureMode());
        assertEquals(List.of(new Rational(16, 9), "Reculer 10 s:" + R.drawable.ic_pip_backward_10,
                "Pause:" + R.drawable.ic_pip_pause, "Avancer 10 s:" + R.drawable.ic_pip_forward_10), shown());
        // Sends every button's intent in order; Dart should then receive rewind, playPause and
        // forward on the background playback channel.
        for (RemoteAction a : activity.createPipParams().build().getActions()) a.getActionIntent().send();
        // Leaving PiP is reported by calling the callback directly, as the system would, which
        // makes the activity send pipModeChanged false.
        activity.onPictureInPictureModeChanged(false, activity.getResources().getConfiguration());
        // Delivers the work posted by the intents and the mode change before sentOn is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[rewind, playPause, forward]", dart.sentOn("com.obletro.lumiere/background_playback").stream()
                .map(m -> m.arguments).collect(java.util.stream.Collectors.toList()).toString());
        assertEquals("[com.obletro.lumiere/pip pipModeChanged false]", dart.sentOn(PIP).toString());

        // Too wide is clamped; without skip buttons only play/pause shows, with the play icon when paused.
        assertEquals("success null", dart.invokeMethod(PIP, "enterPip", size(3840, 1080, false, false)).toString());
        // 3840x1080 is 32:9, about 3.56, wider than the 2.39 limit, so the ratio becomes 239/100.
        assertEquals(List.of(new Rational(239, 100), "Lecture:" + R.drawable.ic_pip_play), shown());
    }

    @Test
    public void setAutoPipStoresItsValuesAndEntersWhenTheUserLeaves() {
        start(FEATURE_PICTURE_IN_PICTURE);
        // 720x1280 reduces by 80 to a portrait 9:16; with seekActionsEnabled false, Pause is the
        // only button.
        assertEquals("success null", dart.invokeMethod(PIP, "setAutoPip",
                Map.of("enabled", true, "width", 720, "height", 1280, "playing", true, "seekActionsEnabled", false)).toString());
        assertTrue(activity.autoEnterPip);
        assertEquals(List.of(new Rational(9, 16), "Pause:" + R.drawable.ic_pip_pause), shown());
        assertTrue(activity.createPipParams().build().isAutoEnterEnabled());
        assertFalse(activity.isInPictureInPictureMode());
        // userLeaving delivers the user-leave hint, and because autoEnterPip is set, the activity
        // must enter PiP here.
        controller.userLeaving();
        assertTrue(activity.isInPictureInPictureMode());
    }

    @Test
    public void withoutPipSupportEnterFailsAndAutoPipStaysOff() {
        // With leanback on as well, enterPip is refused even though the PiP feature is present.
        start(FEATURE_PICTURE_IN_PICTURE, FEATURE_LEANBACK);
        String refused = "error PIP: Picture-in-picture is unavailable on this device";
        assertEquals(refused, dart.invokeMethod(PIP, "enterPip", size(16, 9, true, true)).toString());
        shadowOf(activity.getPackageManager()).setSystemFeature(FEATURE_LEANBACK, false);
        shadowOf(activity.getPackageManager()).setSystemFeature(FEATURE_PICTURE_IN_PICTURE, false);
        // With neither feature set, the same error comes back.
        assertEquals(refused, dart.invokeMethod(PIP, "enterPip", size(16, 9, true, true)).toString());
        // setAutoPip still answers success but leaves autoEnterPip false, so leaving the app below
        // does not enter PiP.
        assertEquals("success null", dart.invokeMethod(PIP, "setAutoPip", Map.of("enabled", true)).toString());
        assertFalse(activity.autoEnterPip);
        controller.userLeaving();
        assertFalse(activity.isInPictureInPictureMode());
    }
}
