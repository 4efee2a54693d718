package app.media.audio;

/** Keeps the view's audioFormat at the format the audio renderer takes in. */
public final class PlayerEventBridge implements m0.b_2 {
    public final MediaPlayerView view;

    public PlayerEventBridge(MediaPlayerView view) {
        this.view = view;
    }

    @Override
    public void onAudioInputFormatChanged(m0.a_2 eventTime, common.Format format) {
        view.audioFormat = format;
    }
}
