// Stand-in for Media3's DefaultLoadControl with its rules: 2500 ms to start and 5000 ms after a rebuffer.
package player;

public final class StandardLoadControl {
    public final upstream.Allocator allocator;
    public final long backBufferDurationUs = 0;
    public final long minBufferUs;
    public final long maxBufferUs;
    /**
     * Fixed here, as is the after-rebuffer value; DefaultLoadControl takes both as constructor
     * arguments.
     */
    public final long bufferForPlaybackUs = 2500000;
    public final long bufferForPlaybackAfterRebufferUs = 5000000;
    public final int targetBufferBytes;
    public final boolean prioritizeTimeOverSizeThresholds;
    public boolean isLoading;

    /**
     * No argument checks run here; DefaultLoadControl asserts the buffer durations are
     * non-negative and ordered.
     */
    public StandardLoadControl(upstream.BufferAllocator allocator, int minBufferMs, int maxBufferMs, int targetBufferBytes, boolean prioritizeTime) {
        this.allocator = allocator;
        this.minBufferUs = minBufferMs * 1000L;
        this.maxBufferUs = maxBufferMs * 1000L;
        this.targetBufferBytes = targetBufferBytes;
        this.prioritizeTimeOverSizeThresholds = prioritizeTime;
    }

    public static void assertAtLeast(int value, int min, String name, String minName) {
        if (value < min) throw new IllegalArgumentException(name + " cannot be less than " + minName);
    }

    /**
     * Empty here; DefaultLoadControl derives the target buffer size from the selected tracks when
     * none is set.
     */
    public void onTracksSelected(LoadControlParameters parameters, source.TrackGroupArray trackGroups, selection.ExoTrackSelection[] trackSelections) {
    }

    public void onPrepared(analytics.PlayerId playerId) {
        isLoading = false;
    }

    public boolean shouldContinueLoading(LoadControlParameters p) {
        boolean sizeReached = allocator.getTotalBytesAllocated() >= targetBufferBytes;
        long minUs = p.playbackSpeed > 1 ? Math.min(util.Platform.getMediaDurationForPlayoutDuration(minBufferUs, p.playbackSpeed), maxBufferUs) : minBufferUs;
        minUs = Math.max(minUs, 500000);
        if (p.bufferedDurationUs < minUs) {
            isLoading = prioritizeTimeOverSizeThresholds || !sizeReached;
        } else if (p.bufferedDurationUs >= maxBufferUs || sizeReached) {
            isLoading = false;
        }
        return isLoading;
    }

    public boolean shouldStartPlayback(LoadControlParameters p) {
        long bufferedUs = p.playbackSpeed == 1 ? p.bufferedDurationUs : Math.round(p.bufferedDurationUs / (double) p.playbackSpeed);
        long minUs = p.rebuffering ? bufferForPlaybackAfterRebufferUs : bufferForPlaybackUs;
        if (p.targetLiveOffsetUs != -9223372036854775807L) minUs = Math.min(p.targetLiveOffsetUs / 2, minUs);
        return minUs <= 0 || bufferedUs >= minUs || (!prioritizeTimeOverSizeThresholds && allocator.getTotalBytesAllocated() >= targetBufferBytes);
    }

    public boolean shouldContinuePreloading(common.Timeline timeline, source.MediaPeriodId mediaPeriodId, long bufferedDurationUs) {
        return false;
    }

    public void onStopped(analytics.PlayerId playerId) {
        isLoading = false;
    }

    public void onReleased(analytics.PlayerId playerId) {
        isLoading = false;
    }
}
