package work.impl.utils;

import logging.WorkLogger;

import reflect.Objects2;

public abstract class WorkForegroundLogTag {
    public static final String TAG;

    static {
        // The tag is computed once, when the class is first initialized.
        String tag = WorkLogger.tagWithPrefix("WorkForegroundRunnable");
        // Checked before it is stored, so TAG is never set from a null result.
        Objects2.checkExpressionNotNull(tag, "tagWithPrefix(...)");
        TAG = tag;
    }
}
