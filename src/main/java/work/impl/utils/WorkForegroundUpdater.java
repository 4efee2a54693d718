/*
 * Stores a task runner, a foreground message poster and the WorkSpec store taken from the
 * WorkManager database; no method here uses them.
 */
package work.impl.utils;

import messaging.MessagePoster;

import androidx.work.Logger;

import androidx.work.impl.WorkDatabase;

import workstore.WorkSpecStore;

import tasks.TaskRunner;

public final class WorkForegroundUpdater {

    public final TaskRunner taskExecutor;

    public final MessagePoster foregroundProcessor;

    public final WorkSpecStore workSpecStore;

    static {
        // Builds a prefixed tag but discards the result.
        Logger.tagWithPrefix("WMFgUpdater");
    }

    public WorkForegroundUpdater(WorkDatabase workDatabase, TaskRunner taskExecutor, MessagePoster foregroundProcessor) {
        this.taskExecutor = taskExecutor;
        this.foregroundProcessor = foregroundProcessor;
        this.workSpecStore = workDatabase.workSpecDao();
    }
}
