// Stand-in for GMS NamedThreadFactory's wrapper: sets the thread's priority, then runs the task.
package app.tasks;

import android.os.Process;

public final class RunnableWrapper implements Runnable {
    public final Runnable task;
    public final int priority;

    public RunnableWrapper(Runnable task, int priority) {
        this.task = task;
        this.priority = priority;
    }

    @Override
    public void run() {
        Process.setThreadPriority(priority);
        task.run();
    }
}
