// Stand-in for Media3's Assertions, Log and Util (checkState, checkNotNull, logInfo, sdkInt = Util.SDK_INT).
package util;

import android.os.Build;
import android.util.Log;

public final class DebugIds {
    public static final int sdkInt = Build.VERSION.SDK_INT;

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
