// Stand-in for Media3's ProgressiveMediaSource: one item read start to end through its data source; the player fills in what the container tells (duration, live).
package source;

public final class ProgressiveSource {
    public final Object uid = new Object();
    public final common.MediaItem mediaItem;
    public final upstream.DataSource.Factory dataSourceFactory;
    public final extractor.DefaultExtractors extractorFactory;
    public long durationUs = -9223372036854775807L;
    public boolean isLive;

    public ProgressiveSource(common.MediaItem mediaItem, upstream.DataSource.Factory dataSourceFactory, extractor.DefaultExtractors extractorFactory,
                             Object drmSessionManager, Object loadErrorPolicy, int checkIntervalBytes, boolean unused) {
        this.mediaItem = mediaItem;
        this.dataSourceFactory = dataSourceFactory;
        this.extractorFactory = extractorFactory;
    }
}
