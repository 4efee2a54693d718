package util;

import android.util.Log;

/** Stand-in for Media3's Assertions and Log (checkState, checkNotNull, logInfo). */
public final class DebugIds {
    private DebugIds() {
    }

    public static void checkState(boolean expression) {
        if (!expression) throw new IllegalStateException();
    }

    public static <T> T checkNotNull(T value) {
        if (value == null) throw new NullPointerException();
        return value;
    }

    public static void logInfo(String tag, String message) {
        Log.i(tag, message);
    }
}
