// Stand-in for WorkManager's TaskExecutor; the code only keeps it.
package tasks;

public interface TaskRunner {
}
