package io.sentry.config;

import android.app.Activity;
import android.util.Log;

/** The app's lifecycle log: one line per activity event (pause, stop, resume, start, focus...). */
public final class a_2 {
    private a_2() {}

    public static void P(Activity activity, String event) {
        Log.i("SublimeLifecycle", activity.getClass().getSimpleName() + " " + event);
    }
}
