package app.cast;

import cast.PendingLaunch;

import com.obletro.lumiere.MainActivity;

/**
 * Runs a pending launch listener for the activity. Both action branches do the same thing: take
 * the listener, if there is one, and invoke it.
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
                PendingLaunch listener = activity.launchListener;
                if (listener != null) {
                    // The listener is cleared before it is invoked, so it fires at most once. A
                    // listener that sets a new one during invoke is not wiped.
                    activity.launchListener = null;
                    listener.invoke();
                }
                return;
            default:
                PendingLaunch pending = activity.launchListener;
                if (pending != null) {
                    activity.launchListener = null;
                    pending.invoke();
                }
        }
    }
}
