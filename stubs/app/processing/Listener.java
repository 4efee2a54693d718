// Stand-in for WorkManager's ExecutionListener: onEvent = onExecuted(id, needsReschedule).
package app.processing;

import app.model.EventValue;

public interface Listener {
    void onEvent(EventValue id, boolean needsReschedule);
}
