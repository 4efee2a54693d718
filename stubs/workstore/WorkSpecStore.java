// Stand-in for WorkManager's WorkSpecDao; the code only keeps it.
package workstore;

public class WorkSpecStore {
}
