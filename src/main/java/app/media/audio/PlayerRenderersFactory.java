package app.media.audio;

import android.content.Context;

/** Builds the player's audio sink with the view's EqualizerAudioProcessor and keeps it as view.audioRouter. */
public final class PlayerRenderersFactory extends player.DefaultRenderersFactory {
    public final MediaPlayerView view;

    public PlayerRenderersFactory(Context context, MediaPlayerView view) {
        super(context);
        this.view = view;
    }

    @Override
    public n0.p buildAudioSink(Context context, boolean enableFloatOutput, boolean enableAudioTrackPlaybackParams) {
        ForwardingAudioSink sink = new ForwardingAudioSink(new n0.A(new f0.e_2[] {view.audioEffects}));
        view.audioRouter = sink;
        view.updateAudioProcessing();
        return sink;
    }
}
