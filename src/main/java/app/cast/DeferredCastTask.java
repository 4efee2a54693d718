/*
 * Captures one Cast start request together with its handlers and absolute deadline, and when run
 * calls findRouteWithRetry again with them. Because deadlineMs is stored unchanged, repeated runs
 * keep counting toward the deadline fixed by the first attempt instead of extending it.
 */
package app.cast;

import app.handlers.CastSuccessHandler;
import app.listeners.CastFailureHandler;

import com.obletro.lumiere.MainActivity;

public final class DeferredCastTask implements Runnable
{
    public final MainActivity activity;
    public final long deadlineMs;
    public final CastRequest request;
    public final CastFailureHandler onError;
    public final CastSuccessHandler onSuccess;

    public DeferredCastTask(MainActivity mainActivity, CastRequest castRequest, long deadlineMs, CastSuccessHandler onSuccess, CastFailureHandler onError)
    {
        this.activity = mainActivity;
        this.request = castRequest;
        this.deadlineMs = deadlineMs;
        this.onSuccess = onSuccess;
        this.onError = onError;
    }

    @Override // java.lang.Runnable
    public final void run()
    {
        int stateForRetry = MainActivity.SHARED_STATE;
        this.activity.findRouteWithRetry(this.request, this.deadlineMs, this.onSuccess, this.onError);
    }
}
