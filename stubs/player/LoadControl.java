// Stand-in for Media3's LoadControl: a onTracksSelected, c onPrepared, i onStopped, j onReleased, b getBackBufferDurationUs, d retainBackBufferFromKeyframe, e shouldContinueLoading, f shouldStartPlayback, g shouldContinuePreloading, h getAllocator.
package player;

public interface LoadControl {
    void a(LoadControlParameters parameters, source.TrackGroupArray trackGroups, selection.ExoTrackSelection[] trackSelections);
    void c(analytics.PlayerId playerId);
    long b(analytics.PlayerId playerId);
    boolean e(LoadControlParameters parameters);
    boolean f(LoadControlParameters parameters);
    boolean g(common.Timeline timeline, source.MediaPeriodId mediaPeriodId, long bufferedDurationUs);
    upstream.Allocator h();
    void i(analytics.PlayerId playerId);
    void j(analytics.PlayerId playerId);
    boolean d(analytics.PlayerId playerId);
}
