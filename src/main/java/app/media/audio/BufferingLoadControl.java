/*
 * Decides when playback may resume after a stall and passes every other load-control call to a
 * StandardLoadControl. While rebuffering, shouldStartPlayback times the current stall from
 * bufferStartTime. It requires a buffered duration that rises with rebufferCount, capped by the
 * time left in the period. After 30 s of waiting, or when the time left is unknown, the delegate
 * decides instead. rebufferCount resets when more than 30 s have passed since the previous stall
 * ended, and onPrepared and onReleased clear the stall timer.
 */
package app.media.audio;

import android.os.SystemClock;

import androidx.datastore.preferences.protobuf.NumbersAndEbml;

import common.Period;
import common.Timeline;

import source.TrackGroupArray;

/** Wraps a load control and, while rebuffering, waits for a buffer target that grows with repeated stalls. */
public final class BufferingLoadControl implements player.LoadControl {
    public final player.StandardLoadControl delegate;
    public final Period period = new Period();
    /**
     * Both timestamps are elapsedRealtime milliseconds, with -9223372036854775807 used as the
     * unset marker; bufferStartTime is set when timing of a stall begins and lastStallTime when a
     * stall ends.
     */
    public long bufferStartTime = -9223372036854775807L;
    public long lastStallTime = -9223372036854775807L;
    /**
     * Counts stalls since the last reset; it picks the buffer target and only ever goes up by one
     * or back to 0.
     */
    public int rebufferCount = 0;

    public BufferingLoadControl(player.StandardLoadControl delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onTracksSelected(player.LoadControlParameters parameters, TrackGroupArray trackGroups, selection.ExoTrackSelection[] trackSelections) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(trackGroups, "trackGroups");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(trackSelections, "trackSelections");
        this.delegate.onTracksSelected(parameters, trackGroups, trackSelections);
    }

    @Override
    public void onPrepared(analytics.PlayerId playerId) {
        this.bufferStartTime = -9223372036854775807L;
        this.delegate.onPrepared(playerId);
    }

    @Override
    public long getBackBufferDurationUs(analytics.PlayerId playerId) {
        // Returns the delegate's backBufferDurationUs field directly.
        return this.delegate.backBufferDurationUs;
    }

    @Override
    public boolean shouldContinueLoading(player.LoadControlParameters parameters) {
        return this.delegate.shouldContinueLoading(parameters);
    }

    @Override
    public boolean shouldStartPlayback(player.LoadControlParameters parameters) {
        long timeToEnd;
        // When not rebuffering the delegate decides and any ongoing wait is discarded.
        if (!parameters.rebuffering) {
            this.bufferStartTime = -9223372036854775807L;
            return this.delegate.shouldStartPlayback(parameters);
        }
        var timeline = parameters.timeline;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(timeline, "timeline");
        int periodIndex;
        // An empty timeline, or a period that cannot be found, leaves the time to end unknown.
        if (timeline.isEmpty() || (periodIndex = timeline.indexOfPeriod(parameters.mediaPeriodId.periodUid)) == -1) {
            timeToEnd = -9223372036854775807L;
        } else {
            var period = timeline.getPeriod(periodIndex, this.period, false);
            timeToEnd = period.durationUs;
            // A known duration becomes the time left from the playback position, floored at 0; a
            // 60,000,000 us duration at position 58,000,000 us gives 2,000,000 us.
            if (timeToEnd != -9223372036854775807L) {
                long rawTimeToEnd = timeToEnd - parameters.playbackPositionUs;
                timeToEnd = rawTimeToEnd < 0L ? 0L : rawTimeToEnd;
            }
        }
        if (timeToEnd == -9223372036854775807L) {
            return this.delegate.shouldStartPlayback(parameters);
        }

        long now = SystemClock.elapsedRealtime();
        // Only the first call of a stall starts the timer and counts the stall; later calls during
        // the same stall reuse bufferStartTime.
        if (this.bufferStartTime == -9223372036854775807L) {
            if (this.lastStallTime != -9223372036854775807L && now - this.lastStallTime > 30000L) {
                this.rebufferCount = 0;
            }
            this.rebufferCount++;
            this.bufferStartTime = now;
        }

        long waitedMs = now - this.bufferStartTime;
        boolean result;
        // After 30 s of waiting, the delegate's own rule applies instead of the grown target.
        if (waitedMs >= 30000L) {
            result = this.delegate.shouldStartPlayback(parameters);
        } else {
            // Required buffer grows with each rebuffer inside the stall window
            long bufferedDuration = parameters.bufferedDurationUs;
            float speed = parameters.playbackSpeed;
            // The index clamps rebufferCount - 1 to 0..2. The first stall needs 5000, the second
            // 12000, and the third and later 25000, each scaled by 1000 for comparison with
            // bufferedDurationUs.
            int index = NumbersAndEbml.clamp(this.rebufferCount - 1, 0, 2);
            long baseDuration = bufferDurationsMs[index] * 1000L;
            // Only speeds above 1 pass through getMediaDurationForPlayoutDuration; slower speeds use
            // the base target.
            long targetDuration = speed > 1.0f
                    ? util.Platform.getMediaDurationForPlayoutDuration(baseDuration, speed)
                    : baseDuration;

            // Capping by the time left lets playback resume near the end: on a second stall with a
            // 12,000,000 us target and 8,000,000 us left, 8,000,000 us buffered is enough.
            result = bufferedDuration >= Math.min(targetDuration, timeToEnd);
        }
        // Starting playback ends the stall, so the end time is stored for the 30 s reset check and
        // the timer is cleared for the next stall.
        if (result) {
            this.lastStallTime = now;
            this.bufferStartTime = -9223372036854775807L;
        }
        return result;
    }

    @Override
    public boolean shouldContinuePreloading(Timeline timeline, source.MediaPeriodId mediaPeriodId, long loadPositionUs) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(timeline, "timeline");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mediaPeriodId, "mediaPeriodId");
        return this.delegate.shouldContinuePreloading(timeline, mediaPeriodId, loadPositionUs);
    }

    @Override
    public upstream.Allocator getAllocator() {
        upstream.Allocator allocator = this.delegate.allocator;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(allocator, "getAllocator(...)");
        return allocator;
    }

    @Override
    public void onStopped(analytics.PlayerId playerId) {
        this.delegate.onStopped(playerId);
    }

    @Override
    public void onReleased(analytics.PlayerId playerId) {
        this.bufferStartTime = -9223372036854775807L;
        this.delegate.onReleased(playerId);
    }

    @Override
    public boolean retainBackBufferFromKeyframe(analytics.PlayerId playerId) {
        return false;
    }

    /**
     * Buffer targets in milliseconds, indexed by the clamped stall count.
     */
    public static final int[] bufferDurationsMs = {5000, 12000, 25000};
}
