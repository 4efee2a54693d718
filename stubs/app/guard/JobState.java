// Stand-in for datatransport's SynchronizationGuard (its implementation is JobStoreWriter).
package app.guard;

public interface JobState {
}
