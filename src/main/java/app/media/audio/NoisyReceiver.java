/*
 * Turns the headphones-unplugged broadcast into a background-playback pause by handing
 * BackgroundPlaybackService the pause action string.
 */
package app.media.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.obletro.lumiere.player.BackgroundPlaybackService;

/** Headphones unplugged (audio becoming noisy): background playback pauses. */
public final class NoisyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action delivered here is ignored, so a wider intent filter causes no extra
        // pauses.
        if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
            BackgroundPlaybackService.dispatchAction("com.obletro.lumiere.BACKGROUND_PAUSE");
        }
    }
}
