// Stand-in for Sentry's ISentryExecutorService: close(timeoutMillis) waits up to the timeout for running tasks.
package io.sentry;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class ISentryExecutorService {
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void close(long timeoutMillis) {
        executor.shutdown();
        try {
            if (!executor.awaitTermination(timeoutMillis, TimeUnit.MILLISECONDS)) executor.shutdownNow();
        } catch (InterruptedException e) {
            executor.shutdownNow();
            Thread.currentThread().interrupt();
        }
    }
}
