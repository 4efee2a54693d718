/*
 * Sums every reported transfer, network or not, into one running total.
 */
package app.media.audio;

import java.util.concurrent.atomic.AtomicLong;

/** Counts the bytes the player's network sources transfer. */
public final class TransferCounter implements upstream.TransferListener {
    public final AtomicLong bytesTransferred = new AtomicLong();

    @Override
    public void onBytesTransferred(upstream.DataSource source, upstream.DataSpec dataSpec, boolean isNetwork, int bytes) {
        // The atomic add lets OpenTimeoutTask read an exact total from another thread.
        bytesTransferred.addAndGet(bytes);
    }
}
