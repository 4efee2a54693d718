/*
 * Mutable player state; copyWithEstimatedPosition returns a plain copy without Media3's
 * elapsed-time position estimate, and copyWithLoadingPeriodId ignores its id, which Media3 stores.
 */
package player;

/** Stand-in for Media3's PlaybackInfo: the player's state at one moment. */
public final class PlaybackInfo {
    public common.Timeline timeline;
    public source.MediaPeriodId periodId;
    public int state = 1;
    public long positionUs;
    public long bufferedPositionUs;
    public long totalBufferedDurationUs;
    public boolean sleepingForOffload;
    public common.PlaybackException error;
    /** The track selector result: its tracks are the current tracks. */
    public selection.TrackSelectorResult trackSelectorResult = new selection.TrackSelectorResult(common.Tracks.EMPTY);

    public PlaybackInfo copy() {
        PlaybackInfo copy = new PlaybackInfo();
        copy.timeline = timeline;
        copy.periodId = periodId;
        copy.state = state;
        copy.positionUs = positionUs;
        copy.bufferedPositionUs = bufferedPositionUs;
        copy.totalBufferedDurationUs = totalBufferedDurationUs;
        copy.error = error;
        copy.trackSelectorResult = trackSelectorResult;
        return copy;
    }

    public PlaybackInfo copyWithEstimatedPosition() {
        return copy();
    }

    public PlaybackInfo copyWithState(int state) {
        PlaybackInfo copy = copy();
        copy.state = state;
        return copy;
    }

    public PlaybackInfo copyWithLoadingPeriodId(source.MediaPeriodId periodId) {
        return copy();
    }
}
