// Stand-in for WorkManager's ConstraintListener: accept = onConstraintChanged(state).
package app.observe;

public interface EventSink {
    void accept(Object state);
}
