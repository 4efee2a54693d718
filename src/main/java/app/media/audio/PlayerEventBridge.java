package app.media.audio;

/** Keeps the view's audioFormat at the format the audio renderer takes in. */
public final class PlayerEventBridge implements analytics.AnalyticsListener {
    public final MediaPlayerView view;

    public PlayerEventBridge(MediaPlayerView view) {
        this.view = view;
    }

    @Override
    public void onAudioInputFormatChanged(analytics.EventTime eventTime, common.Format format) {
        view.audioFormat = format;
    }
}
