package app.cast;

import cast.PendingLaunch;

import com.obletro.lumiere.MainActivity;

/**
 * Runs the activity's pending launch. Both action branches do the same thing: take the pending
 * launch, if there is one, and invoke it.
 */
public final class PendingActionRunner implements Runnable {

    public final int action;

    public final MainActivity activity;

    public PendingActionRunner(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int action = this.action;
        MainActivity activity = this.activity;
        switch (action) {
            case 0:
                PendingLaunch launch = activity.pendingLaunch;
                if (launch != null) {
                    // The launch is cleared before it is invoked, so it fires at most once. A
                    // launch that sets a new one during invoke is not wiped.
                    activity.pendingLaunch = null;
                    launch.invoke();
                }
                return;
            default:
                PendingLaunch pending = activity.pendingLaunch;
                if (pending != null) {
                    activity.pendingLaunch = null;
                    pending.invoke();
                }
        }
    }
}
