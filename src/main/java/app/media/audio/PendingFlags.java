package app.media.audio;

/**
 * Two plain flags with no behaviour. Both start false. BackgroundPlaybackService reads and clears
 * them in onStartCommand; PlaybackControl sets them.
 */
public final class PendingFlags {
    public boolean startRequested;
    public boolean stopRequested;
}
