/*
 * Turns audio focus callbacks into "change" calls on the manager's Flutter channel, with event
 * lossTransient, loss or gain. Only loss first calls manager.onFocusLost, and any other focus code
 * returns without sending anything.
 */
package app.media.audio;

import android.media.AudioManager;

import io.flutter.plugin.common.MethodChannel;

public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    public final AudioFocusManager manager;

    public AudioFocusListener(AudioFocusManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onAudioFocusChange(int focusChange) {
        String event;
        AudioFocusManager manager = this.manager;
        if (focusChange == -3 || focusChange == -2) {
            event = "lossTransient";
        } else if (focusChange == -1) {
            manager.onFocusLost();
            event = "loss";
        } else if (focusChange != 1) {
            return;
        } else {
            event = "gain";
        }
        // The channel is read on each callback, so while it is null the event is dropped, although
        // onFocusLost has already run for a loss.
        MethodChannel channel = manager.channel;
        if (channel != null) {
            channel.invokeMethod("change", event, null);
        }
    }
}
