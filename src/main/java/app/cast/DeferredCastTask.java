/*
 * Captures one Cast start request together with its handlers and absolute deadline, and when run
 * calls findRouteWithRetry again with them. Because deadlineMs is stored unchanged, repeated runs
 * keep counting toward the deadline fixed by the first attempt instead of extending it.
 */
package app.cast;

import androidx.mediarouter.media.MediaRouter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import com.obletro.lumiere.MainActivity;

public final class DeferredCastTask implements Runnable
{
    public final MainActivity activity;
    public final long deadlineMs;
    public final CastRequest request;
    public final Function0<Unit> onError;
    public final Function1<MediaRouter.RouteInfo, Unit> onSuccess;

    public DeferredCastTask(MainActivity mainActivity, CastRequest castRequest, long deadlineMs, Function1<MediaRouter.RouteInfo, Unit> onSuccess, Function0<Unit> onError)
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
        this.activity.findRouteWithRetry(this.request, this.deadlineMs, this.onSuccess, this.onError);
    }
}
