// Stand-in for Media3's DefaultAnalyticsCollector: hands player events to the analytics listeners (AnalyticsListener).
package analytics;

import android.os.SystemClock;

public final class AnalyticsCollector {
    public final util.ListenerSet listeners = new util.ListenerSet((listener, flags) -> { });
    public util.HandlerWrapper handler;

    public void addListener(AnalyticsListener listener) {
        listeners.add(listener);
    }

    public EventTime createEvent() {
        return new EventTime(SystemClock.elapsedRealtime());
    }

    public void dispatch(EventTime eventTime, int eventFlag, util.ListenerSet.Event event) {
        listeners.sendEvent(eventFlag, event);
    }

    /** Dispatches one callback with a new event time. */
    public void send(int eventFlag, java.util.function.BiConsumer<AnalyticsListener, EventTime> callback) {
        EventTime eventTime = createEvent();
        dispatch(eventTime, eventFlag, listener -> callback.accept((AnalyticsListener) listener, eventTime));
    }

    public void release() {
        listeners.release();
    }
}
