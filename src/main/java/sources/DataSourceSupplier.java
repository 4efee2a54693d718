/*
 * A DataSource factory that wraps each upstream source in a ReconnectingDataSource, giving every
 * wrapper the same reconnectRequest and c_2 instance held by this supplier.
 */
package sources;

import app.cache.ReconnectRequest;
import app.media.audio.ReconnectingDataSource;

/** Makes the player's network sources, each an upstream source wrapped in a ReconnectingDataSource. */
public final class DataSourceSupplier implements upstream.DataSource.Factory {
    public final upstream.DataSource.Factory upstream;
    public final ReconnectRequest reconnectRequest;
    public final io.sentry.internal.debugmeta.c_2 stats;

    public DataSourceSupplier(upstream.DataSource.Factory upstream, ReconnectRequest reconnectRequest, io.sentry.internal.debugmeta.c_2 stats) {
        this.upstream = upstream;
        this.reconnectRequest = reconnectRequest;
        this.stats = stats;
    }

    @Override
    public upstream.DataSource createDataSource() {
        // A fresh upstream source is made on each call, so wrappers never share an upstream
        // source; only the reconnect request and the stats object are shared.
        return new ReconnectingDataSource(upstream.createDataSource(), reconnectRequest, stats);
    }
}
