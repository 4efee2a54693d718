// Stand-in for Sentry's ISentryExecutorService: h(timeoutMillis) = close, waiting up to the timeout for running tasks.
package io.sentry;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class S_2 {
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void h(long timeoutMillis) {
        executor.shutdown();
        try {
            if (!executor.awaitTermination(timeoutMillis, TimeUnit.MILLISECONDS)) executor.shutdownNow();
        } catch (InterruptedException e) {
            executor.shutdownNow();
            Thread.currentThread().interrupt();
        }
    }
}
