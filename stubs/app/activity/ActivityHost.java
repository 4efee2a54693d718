// Stand-in for the host DispatchTask kind 16 delivers a result to, on the host's executor.
package app.activity;

import java.util.concurrent.Executor;

public final class ActivityHost {
    public final Executor executor;
    public volatile ActivityResult result;

    public ActivityHost(Executor executor) {
        this.executor = executor;
    }
}
