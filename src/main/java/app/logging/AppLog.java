package app.logging;

import android.util.Log;

import java.util.ArrayDeque;

/** The app's log: each line goes to logcat and into a bounded in-memory list of recent entries. */
public final class AppLog {
    public static final ArrayDeque<String> entries = new ArrayDeque<>();
    static final int MAX_ENTRIES = 200;

    private AppLog() {
    }

    public static void log(String tag, String message) {
        Log.i(tag, message);
        synchronized (entries) {
            if (entries.size() >= MAX_ENTRIES) entries.removeFirst();
            entries.addLast(tag + ": " + message);
        }
    }
}
