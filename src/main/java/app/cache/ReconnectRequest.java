package app.cache;

import java.util.concurrent.atomic.AtomicLong;

/**
 * The player's reconnect request: value holds the System.currentTimeMillis() of the latest
 * request, 0 when there is none (ReconnectingDataSource takes it with getAndSet(0)).
 */
public final class ReconnectRequest {
    public final AtomicLong value = new AtomicLong();
}
