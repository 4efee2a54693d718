/*
 * Only builds a prefixed WorkManager log tag on class load, discarding it.
 */
package work.impl.utils;

import androidx.work.Logger;

public final class WorkProgressUpdaterLogTag {
    static {
        Logger.tagWithPrefix("WorkProgressUpdater");
    }
}
