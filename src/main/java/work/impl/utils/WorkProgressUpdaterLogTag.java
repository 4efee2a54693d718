package work.impl.utils;

import logging.WorkLogger;

public final class WorkProgressUpdaterLogTag {
    static {
        // Runs once, when the class is first initialized.
        WorkLogger.tagWithPrefix("WorkProgressUpdater");
    }
}
