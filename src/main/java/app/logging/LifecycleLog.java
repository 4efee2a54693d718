package app.logging;

import android.app.Activity;
import android.util.Log;

/** The app's lifecycle log: one line per activity event (pause, stop, resume, start, focus...). */
public final class LifecycleLog {
    private LifecycleLog() {}

    public static void log(Activity activity, String event) {
        Log.i("SublimeLifecycle", activity.getClass().getSimpleName() + " " + event);
    }
}
