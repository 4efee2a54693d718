/*
 * Forwards every call to another DataSource, but for streams whose end offset reaches 64 MiB it
 * also counts bytes read and can reopen the upstream mid-stream. open stores the DataSpec, resets
 * bytesRead and clears the reconnect stamp. Before each read, read checks that stamp and, when a
 * reconnect applies, closes and reopens the upstream at the current offset with up to three tries.
 * close drops the DataSpec, which sends later reads down the plain pass-through path.
 * reconnectRequest.value holds a millisecond stamp that read compares with the current time.
 */
package app.media.audio;

import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * DataSource wrapper that, for large streams, reopens the upstream at the current byte
 * offset when a reconnect was requested shortly before, and records read statistics.
 */
public final class ReconnectingDataSource implements upstream.DataSource {
    public final upstream.DataSource upstream;
    public final app.cache.ReconnectRequest reconnectRequest;
    public final io.sentry.internal.debugmeta.c_2 stats;
    public upstream.DataSpec dataSpec;
    /**
     * A value of -1 from the upstream open disables the reconnect path and the statistics.
     */
    public long contentLength = -1;
    public long bytesRead = 0;
    /**
     * Wait before each of the three reopen attempts; the first try is immediate.
     */
    public static final long[] retryDelaysMs = {0, 500, 1500};

    public ReconnectingDataSource(upstream.DataSource upstream, app.cache.ReconnectRequest reconnectRequest, io.sentry.internal.debugmeta.c_2 stats) {
        this.upstream = upstream;
        this.reconnectRequest = reconnectRequest;
        this.stats = stats;
    }

    @Override
    public void addTransferListener(upstream.TransferListener transferListener) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(transferListener, "transferListener");
        this.upstream.addTransferListener(transferListener);
    }

    @Override
    public long open(upstream.DataSpec dataSpec) throws IOException {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dataSpec, "dataSpec");
        // Clearing the stamp here keeps a request made before this open from reconnecting the new
        // stream.
        reconnectRequest.value.set(0);
        this.dataSpec = dataSpec;
        this.bytesRead = 0;
        this.contentLength = this.upstream.open(dataSpec);
        return this.contentLength;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(buffer, "buffer");
        // A DataSpec at position 0 with 70 MiB of content passes the 64 MiB check; a 10 MiB one
        // skips timing, statistics and bytesRead tracking entirely.
        if (this.dataSpec != null && this.contentLength != -1 && dataSpec.position + this.contentLength >= 64 * 1024 * 1024) {
            // readStart is taken before any reconnect, so the time recorded for this read includes
            // reconnect waits.
            long readStart = System.nanoTime();
            // A reconnect needs at least 256 KiB read, at least 1 MiB left, and a reconnect request
            // stamped within the last 3000 ms. The getAndSet(0) runs only once the earlier checks
            // pass, and it consumes the stamp, so one stamp triggers at most one reconnect.
            boolean shouldReconnect =
                    this.contentLength != -1 &&
                            this.dataSpec.position + this.contentLength >= 64 * 1024 * 1024 &&
                            this.bytesRead >= 256 * 1024 &&
                            this.contentLength - this.bytesRead >= 1024 * 1024 &&
                            System.currentTimeMillis() - reconnectRequest.value.getAndSet(0) <= 3000;
            if (shouldReconnect) {
                // currentPos is the absolute byte offset and appears only in log text; remaining
                // is the length the reopened request must report.
                long currentPos = this.dataSpec.position + this.bytesRead;
                long remaining = this.contentLength - this.bytesRead;
                long start = System.currentTimeMillis();
                upstream.close();
                IOException lastError = null;
                boolean reconnected = false;
                for (int i = 0; i < 3; i++) {
                    long delay = retryDelaysMs[i];
                    if (delay > 0) {
                        try {
                            Thread.sleep(delay);
                        } catch (InterruptedException e) {
                            // The interrupt flag is restored before the interruption is reported
                            // as an InterruptedIOException.
                            Thread.currentThread().interrupt();
                            throw new InterruptedIOException();
                        }
                    }
                    try {
                        // subrange(bytesRead) requests the rest of the original range from the
                        // current offset.
                        long newLength = upstream.open(this.dataSpec.subrange(this.bytesRead));
                        // A known length that differs from remaining is handled like an open
                        // failure: the exception is caught below and the next try runs.
                        if (newLength != -1 && newLength != remaining) {
                            upstream.close();
                            String msg = "reconnected to " + newLength + " bytes, expected " + remaining;
                            throw new IOException(msg);
                        }
                        reconnected = true;
                        Log.i("SublimePlayer", "reconnected at byte " + currentPos + " in " + (System.currentTimeMillis() - start) + "ms (attempt " + (i + 1) + ")");
                        break;
                    } catch (IOException e) {
                        lastError = e;
                        upstream.close();
                    }
                }
                // After three failed tries the last error is rethrown, and the upstream is left
                // closed.
                if (!reconnected) {
                    Log.w("SublimePlayer", "reconnect at byte " + currentPos + " failed: " + (lastError != null ? lastError.getMessage() : null));
                    throw lastError != null ? lastError : new IOException("reconnect failed");
                }
            }
            int result = this.upstream.read(buffer, offset, length);
            long elapsed = System.nanoTime() - readStart;
            // Only positive counts are added to bytesRead and stats.o, while the elapsed
            // nanoseconds go to stats.p on every call.
            if (result > 0) {
                ((AtomicLong) stats.o).addAndGet(result);
            }
            ((AtomicLong) stats.p).addAndGet(elapsed);
            if (result > 0) {
                bytesRead += result;
            }
            return result;
        }
        return this.upstream.read(buffer, offset, length);
    }

    @Override
    public void close() throws IOException {
        // Clearing dataSpec turns off the large-stream path until the next open.
        this.dataSpec = null;
        this.upstream.close();
    }

    @Override
    public Map getResponseHeaders() {
        Map responseHeaders = this.upstream.getResponseHeaders();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(responseHeaders, "getResponseHeaders(...)");
        return responseHeaders;
    }

    @Override
    public Uri getUri() {
        return this.upstream.getUri();
    }
}
