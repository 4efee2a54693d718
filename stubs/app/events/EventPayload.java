// Stand-in for WorkManager's ConstraintTracker: value = its current state (Kotlin reads it as currentState), its listeners, start and stop.
package app.events;

import app.observe.EventSink;

import java.util.LinkedHashSet;

public abstract class EventPayload {
    public final Object lock = new Object();
    public final LinkedHashSet<EventSink> listeners = new LinkedHashSet<>();
    public Object value;

    public Object getCurrentState() {
        return value;
    }

    public void setCurrentState(Object state) {
        value = state;
    }

    public abstract Object readInitialState();

    public abstract void startTracking();

    public abstract void stopTracking();

    public void removeListener(EventSink listener) {
        synchronized (lock) {
            if (listeners.remove(listener) && listeners.isEmpty()) stopTracking();
        }
    }
}
