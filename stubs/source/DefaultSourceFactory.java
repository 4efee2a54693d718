// Stand-in for Media3's DefaultMediaSourceFactory with the progressive module only: an item becomes a progressive source; HLS (.m3u8) and DASH (.mpd) items have no source factory.
package source;

public final class DefaultSourceFactory {
    public final upstream.DataSource.Factory dataSourceFactory;
    public final extractor.DefaultExtractors extractorFactory;

    public DefaultSourceFactory(upstream.DataSource.Factory dataSourceFactory, extractor.DefaultExtractors extractorFactory) {
        this.dataSourceFactory = dataSourceFactory;
        this.extractorFactory = extractorFactory;
    }

    public ProgressiveSource createMediaSource(common.MediaItem mediaItem) {
        String path = String.valueOf(mediaItem.localConfiguration.uri.getPath());
        int type = path.endsWith(".m3u8") ? 2 : path.endsWith(".mpd") ? 0 : 4;
        if (type != 4) throw new IllegalStateException("No suitable media source factory found for content type: " + type);
        return new ProgressiveSource(mediaItem, dataSourceFactory, extractorFactory, null, null, 1048576, false);
    }
}
