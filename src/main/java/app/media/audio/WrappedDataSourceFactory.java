package app.media.audio;

/** The data source factory the progressive source reads through; it hands out the wrapped factory's sources. */
public final class WrappedDataSourceFactory implements upstream.DataSource.Factory {
    public final upstream.DataSource.Factory factory;

    public WrappedDataSourceFactory(upstream.DataSource.Factory factory) {
        this.factory = factory;
    }

    @Override
    public upstream.DataSource createDataSource() {
        return factory.createDataSource();
    }
}
