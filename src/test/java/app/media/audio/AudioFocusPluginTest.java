/*
 * Drives the audio focus plugin through its Dart method channel on a Robolectric Flutter engine.
 * ShadowAudioManager decides whether each focus request is granted and records requests and
 * abandons. The first two tests call acquire and release the way Dart would and watch what reaches
 * the audio manager. The third drives the focus listener directly and checks which changes reach
 * Dart and which one gives focus up.
 */
package app.media.audio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioManager;

@RunWith(RobolectricTestRunner.class)
public class AudioFocusPluginTest {
    static final String CH = "com.obletro.lumiere/audio_focus";
    final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the application's audio manager. Its next focus response and its last request and
     * abandon are shared by every manager created within a test.
     */
    final ShadowAudioManager audio = shadowOf((AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE));

    @Test
    public void acquireHoldsGrantedFocusForwardsChangesAndReleases() {
        FlutterEngine engine = new FlutterEngine(ctx);
        engine.getPlugins().add(new AudioFocusPlugin());
        DartExecutor dart = engine.getDartExecutor();

        audio.setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
        // The channel replies with a null success to acquire whether focus is granted or refused.
        assertEquals("success null", dart.invokeMethod(CH, "acquire", null).toString());
        ShadowAudioManager.AudioFocusRequest request = audio.getLastAudioFocusRequest();
        assertEquals(AudioManager.AUDIOFOCUS_GAIN, request.audioFocusRequest.getFocusGain());
        dart.invokeMethod(CH, "acquire", null); // held: no second request
        assertSame(request, audio.getLastAudioFocusRequest());

        // Firing the listener stored with the request sends onFocusChange with the raw change code
        // to Dart once the main looper runs.
        request.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[" + CH + " onFocusChange -2]", dart.sentOn(CH).toString());

        assertEquals("success null", dart.invokeMethod(CH, "release", null).toString());
        // release abandons the exact request object that acquire made.
        assertSame(request.audioFocusRequest, audio.getLastAbandonedAudioFocusRequest());
        // Methods the plugin does not handle answer notImplemented.
        assertEquals("notImplemented", dart.invokeMethod(CH, "duck", null).toString());
    }

    @Test
    public void refusedFocusIsNotKeptAndDetachAbandons() {
        FlutterEngine engine = new FlutterEngine(ctx);
        engine.getPlugins().add(new AudioFocusPlugin());
        DartExecutor dart = engine.getDartExecutor();

        audio.setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED);
        assertEquals("success null", dart.invokeMethod(CH, "acquire", null).toString());
        // After a refused request nothing is held, so release has nothing to abandon.
        dart.invokeMethod(CH, "release", null);
        assertNull(audio.getLastAbandonedAudioFocusRequest());

        audio.setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
        dart.invokeMethod(CH, "acquire", null); // retried
        // Destroying the engine abandons the held request, and afterwards the channel has no
        // handler, so acquire answers notImplemented.
        engine.destroy();
        assertSame(audio.getLastAudioFocusRequest().audioFocusRequest, audio.getLastAbandonedAudioFocusRequest());
        assertEquals("notImplemented", dart.invokeMethod(CH, "acquire", null).toString());
    }

    @Test
    public void listenerReportsGainLossAndTransientLoss() {
        DartExecutor dart = new FlutterEngine(ctx).getDartExecutor();
        AudioFocusManager manager = new AudioFocusManager(ctx, new MethodChannel(dart, "focus"));
        // The manager creates the listener, which reaches Dart through the channel passed in.
        AudioFocusListener listener = manager.listener;
        // Only 1 reports gain; -3 and -2 both report lossTransient; 0 and 2 send nothing; and -1
        // reports loss and abandons focus.
        for (int change : new int[] {1, -3, -2, 0, 2}) listener.onAudioFocusChange(change);
        assertNull(audio.getLastAbandonedAudioFocusListener()); // only a permanent loss gives focus up
        listener.onAudioFocusChange(-1);
        assertSame(listener, audio.getLastAbandonedAudioFocusListener());
        assertEquals("[focus change gain, focus change lossTransient, focus change lossTransient, focus change loss]",
                dart.sent.toString());

        // A manager with a null channel still creates a working listener.
        AudioFocusListener silent = new AudioFocusManager(ctx, null).listener;
        silent.onAudioFocusChange(-1); // no channel: nothing sent, focus still given up
        assertEquals(4, dart.sent.size());
        assertSame(silent, audio.getLastAbandonedAudioFocusListener());
    }
}
