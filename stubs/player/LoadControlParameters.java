// Stand-in for Media3's LoadControl.Parameters; rebuffering: playback waits for data after it had started. The player id and play when ready are not kept.
package player;

public final class LoadControlParameters {
    public final common.Timeline timeline;
    public final source.MediaPeriodId mediaPeriodId;
    public final long playbackPositionUs;
    public final long bufferedDurationUs;
    public final float playbackSpeed;
    public final boolean rebuffering;
    public final long targetLiveOffsetUs;

    public LoadControlParameters(analytics.PlayerId playerId, common.Timeline timeline, source.MediaPeriodId mediaPeriodId, long playbackPositionUs, long bufferedDurationUs, float playbackSpeed, boolean rebuffering, boolean playWhenReady, long targetLiveOffsetUs) {
        this.timeline = timeline;
        this.mediaPeriodId = mediaPeriodId;
        this.playbackPositionUs = playbackPositionUs;
        this.bufferedDurationUs = bufferedDurationUs;
        this.playbackSpeed = playbackSpeed;
        this.rebuffering = rebuffering;
        this.targetLiveOffsetUs = targetLiveOffsetUs;
    }
}
