package sources;

import app.cache.AtomicCounter;
import app.media.audio.ReconnectingDataSource;

/** Kind 11: makes the player's network sources, each an upstream source wrapped in a ReconnectingDataSource. */
public final class DataSourceSupplier implements j0.h_2.Factory {
    public final j0.h_2.Factory upstream;
    public final AtomicCounter counter;
    public final io.sentry.internal.debugmeta.c_2 stats;

    public DataSourceSupplier(j0.h_2.Factory upstream, AtomicCounter counter, io.sentry.internal.debugmeta.c_2 stats, int kind) {
        this.upstream = upstream;
        this.counter = counter;
        this.stats = stats;
    }

    @Override
    public j0.h_2 createDataSource() {
        return new ReconnectingDataSource(upstream.createDataSource(), counter, stats);
    }
}
