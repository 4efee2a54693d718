// Stand-in for androidx AbstractResolvableFuture (firebase's DelegatingScheduledFuture): set / setException complete it once.
package app.futures;

import java.util.concurrent.CompletableFuture;

public final class CallableFuture extends CompletableFuture<Object> {
    public boolean set(Object value) {
        return complete(value);
    }

    public boolean setException(Throwable error) {
        return completeExceptionally(error);
    }
}
