package android.support.v4.media.session;

import android.os.Bundle;

import com.obletro.lumiere.player.BackgroundPlaybackService;

/** The background-playback media session's callback: controller commands become service actions. */
public final class PlaybackSessionCallback extends MediaSessionCompat.Callback {
    /** The service owning the session; the actions go through its static dispatchAction. */
    public PlaybackSessionCallback(BackgroundPlaybackService service) {}

    @Override
    public void onPlay() {
        BackgroundPlaybackService.dispatchAction("com.obletro.lumiere.BACKGROUND_PLAY");
    }

    @Override
    public void onPause() {
        BackgroundPlaybackService.dispatchAction("com.obletro.lumiere.BACKGROUND_PAUSE");
    }

    @Override
    public void onRewind() {
        BackgroundPlaybackService.dispatchAction("com.obletro.lumiere.BACKGROUND_REWIND");
    }

    @Override
    public void onFastForward() {
        BackgroundPlaybackService.dispatchAction("com.obletro.lumiere.BACKGROUND_FORWARD");
    }

    @Override
    public void onCustomAction(String action, Bundle extras) {
        BackgroundPlaybackService.dispatchAction(action);
    }
}
