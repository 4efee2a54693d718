/*
 * Builds the player's audio sink so that the view's audio effects processor runs in its chain, and
 * exposes that sink to the view as audioRouter.
 */
package app.media.audio;

import android.content.Context;

import androidx.media3.exoplayer.audio.AudioSink;
import androidx.media3.exoplayer.audio.DefaultAudioSink;

/** Builds the player's audio sink with the view's EqualizerAudioProcessor and keeps it as view.audioRouter. */
public final class PlayerRenderersFactory extends player.DefaultRenderersFactory {
    public final MediaPlayerView view;

    public PlayerRenderersFactory(Context context, MediaPlayerView view) {
        super(context);
        this.view = view;
    }

    @Override
    public AudioSink buildAudioSink(Context context, boolean enableFloatOutput, boolean enableAudioTrackPlaybackParams) {
        ForwardingAudioSink sink = new ForwardingAudioSink(new DefaultAudioSink(new common.BaseAudioProcessor[] {view.audioEffects}));
        // The sink is stored on the view before updateAudioProcessing is called, and each call of
        // buildAudioSink overwrites the previous reference.
        view.audioRouter = sink;
        view.updateAudioProcessing();
        return sink;
    }
}
