package app.media.audio;

/** The data source factory the progressive source reads through; it hands out the wrapped factory's sources. */
public final class WrappedDataSourceFactory implements j0.h_2.Factory {
    public final j0.h_2.Factory factory;

    public WrappedDataSourceFactory(j0.h_2.Factory factory) {
        this.factory = factory;
    }

    @Override
    public j0.h_2 createDataSource() {
        return factory.createDataSource();
    }
}
