package source;

/** Stand-in for Media3's ProgressiveMediaSource.Factory. */
public final class ProgressiveSourceFactory {
    /** Stand-in for the DRM session manager provider: no DRM. */
    public interface DrmProvider {
        Object get(common.MediaItem mediaItem);
    }

    public final upstream.DataSource.Factory dataSourceFactory;
    public final extractor.DefaultExtractors extractorFactory;
    public final DrmProvider drmProvider = item -> null;
    /**
     * Null here, unlike Media3's factory, whose default is a DefaultLoadErrorHandlingPolicy.
     */
    public final Object loadErrorPolicy = null;
    public final int checkIntervalBytes = 1048576;

    public ProgressiveSourceFactory(upstream.DataSource.Factory dataSourceFactory, extractor.DefaultExtractors extractorFactory) {
        this.dataSourceFactory = dataSourceFactory;
        this.extractorFactory = extractorFactory;
    }
}
