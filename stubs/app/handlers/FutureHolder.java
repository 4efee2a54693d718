// Stand-in for firebase-common's DelegatingScheduledFuture completer: the future it completes.
package app.handlers;

import app.futures.CallableFuture;

public final class FutureHolder {
    public final CallableFuture future;

    public FutureHolder(CallableFuture future) {
        this.future = future;
    }
}
