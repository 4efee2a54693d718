package source;

/** Stand-in for Media3's DefaultMediaSourceFactory: every item becomes a progressive source. */
public final class DefaultSourceFactory {
    public final j0.h_2.Factory dataSourceFactory;
    public final extractor.DefaultExtractors extractorFactory;

    public DefaultSourceFactory(j0.h_2.Factory dataSourceFactory, extractor.DefaultExtractors extractorFactory) {
        this.dataSourceFactory = dataSourceFactory;
        this.extractorFactory = extractorFactory;
    }

    public ProgressiveSource createMediaSource(common.MediaItem mediaItem) {
        return new ProgressiveSource(mediaItem, dataSourceFactory, extractorFactory, null, null, 1048576, false);
    }
}
