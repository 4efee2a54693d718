// Stand-in for Media3's DefaultLoadControl with its rules: a = allocator, h = back buffer duration (us); 2500 ms to start and 5000 ms after a rebuffer.
package player;

public final class StandardLoadControl {
    public final upstream.Allocator a;
    public final long h = 0;
    public final long minBufferUs;
    public final long maxBufferUs;
    public final long bufferForPlaybackUs = 2500000;
    public final long bufferForPlaybackAfterRebufferUs = 5000000;
    public final int targetBufferBytes;
    public final boolean prioritizeTimeOverSizeThresholds;
    public boolean isLoading;

    public StandardLoadControl(upstream.BufferAllocator allocator, int minBufferMs, int maxBufferMs, int targetBufferBytes, boolean prioritizeTime) {
        this.a = allocator;
        this.minBufferUs = minBufferMs * 1000L;
        this.maxBufferUs = maxBufferMs * 1000L;
        this.targetBufferBytes = targetBufferBytes;
        this.prioritizeTimeOverSizeThresholds = prioritizeTime;
    }

    public static void assertAtLeast(int value, int min, String name, String minName) {
        if (value < min) throw new IllegalArgumentException(name + " cannot be less than " + minName);
    }

    public void a(LoadControlParameters parameters, source.TrackGroupArray trackGroups, selection.ExoTrackSelection[] trackSelections) {
    }

    public void c(analytics.PlayerId playerId) {
        isLoading = false;
    }

    public boolean e(LoadControlParameters p) {
        boolean sizeReached = a.getTotalBytesAllocated() >= targetBufferBytes;
        long minUs = p.f > 1 ? Math.min(util.Platform.v(minBufferUs, p.f), maxBufferUs) : minBufferUs;
        minUs = Math.max(minUs, 500000);
        if (p.e < minUs) {
            isLoading = prioritizeTimeOverSizeThresholds || !sizeReached;
        } else if (p.e >= maxBufferUs || sizeReached) {
            isLoading = false;
        }
        return isLoading;
    }

    public boolean f(LoadControlParameters p) {
        long bufferedUs = p.f == 1 ? p.e : Math.round(p.e / (double) p.f);
        long minUs = p.g ? bufferForPlaybackAfterRebufferUs : bufferForPlaybackUs;
        if (p.i != -9223372036854775807L) minUs = Math.min(p.i / 2, minUs);
        return minUs <= 0 || bufferedUs >= minUs || (!prioritizeTimeOverSizeThresholds && a.getTotalBytesAllocated() >= targetBufferBytes);
    }

    public boolean g(common.Timeline timeline, source.MediaPeriodId mediaPeriodId, long bufferedDurationUs) {
        return false;
    }

    public void i(analytics.PlayerId playerId) {
        isLoading = false;
    }

    public void j(analytics.PlayerId playerId) {
        isLoading = false;
    }
}
