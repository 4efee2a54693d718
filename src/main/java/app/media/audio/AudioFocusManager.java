package app.media.audio;

import android.content.Context;
import android.media.AudioManager;

import io.flutter.plugin.common.MethodChannel;

/**
 * The app's second audio-focus holder: its listener reports focus changes on the channel
 * ("change": gain, loss, lossTransient) and tells it of a permanent loss.
 */
public final class AudioFocusManager {
    public final AudioManager audioManager;
    public final AudioFocusListener listener = new AudioFocusListener(this);
    public MethodChannel channel;

    public AudioFocusManager(Context context, MethodChannel channel) {
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.channel = channel;
    }

    /** A permanent loss: focus does not come back by itself, so the request is given up. */
    @SuppressWarnings("deprecation")
    public void onFocusLost() {
        audioManager.abandonAudioFocus(listener);
    }
}
