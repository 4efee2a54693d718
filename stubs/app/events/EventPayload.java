// Stand-in for WorkManager's ConstraintTracker: value = its current state.
package app.events;

public class EventPayload {
    public Object value;
}
