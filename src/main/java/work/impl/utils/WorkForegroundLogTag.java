/*
 * Holds the prefixed WorkManager log tag for the foreground runnable, built once at class
 * initialization.
 */
package work.impl.utils;

import androidx.work.Logger;

import kotlin.jvm.internal.Intrinsics;

public abstract class WorkForegroundLogTag {
    public static final String TAG;

    static {
        String tag = Logger.tagWithPrefix("WorkForegroundRunnable");
        Intrinsics.checkNotNullExpressionValue(tag, "tagWithPrefix(...)");
        TAG = tag;
    }
}
