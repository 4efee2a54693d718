// Stand-in for Media3's LoadControl.
package player;

public interface LoadControl {
    void onTracksSelected(LoadControlParameters parameters, source.TrackGroupArray trackGroups, selection.ExoTrackSelection[] trackSelections);
    void onPrepared(analytics.PlayerId playerId);
    long getBackBufferDurationUs(analytics.PlayerId playerId);
    boolean shouldContinueLoading(LoadControlParameters parameters);
    boolean shouldStartPlayback(LoadControlParameters parameters);
    /**
     * This is abstract here; in Media3 it has a default that returns false.
     */
    boolean shouldContinuePreloading(common.Timeline timeline, source.MediaPeriodId mediaPeriodId, long bufferedDurationUs);
    upstream.Allocator getAllocator();
    void onStopped(analytics.PlayerId playerId);
    void onReleased(analytics.PlayerId playerId);
    boolean retainBackBufferFromKeyframe(analytics.PlayerId playerId);
}
