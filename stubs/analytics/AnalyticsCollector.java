// Stand-in for Media3's DefaultAnalyticsCollector: hands player events to the analytics listeners (m0.b_2).
package analytics;

import android.os.SystemClock;

public final class AnalyticsCollector {
    public final util.ListenerSet listeners = new util.ListenerSet((listener, flags) -> { });
    public util.HandlerWrapper handler;

    public void addListener(m0.b_2 listener) {
        listeners.add(listener);
    }

    public m0.a_2 createEvent() {
        return new m0.a_2(SystemClock.elapsedRealtime());
    }

    public void dispatch(m0.a_2 eventTime, int eventFlag, util.ListenerSet.Event event) {
        listeners.sendEvent(eventFlag, event);
    }

    /** Dispatches one callback with a new event time. */
    public void send(int eventFlag, java.util.function.BiConsumer<m0.b_2, m0.a_2> callback) {
        m0.a_2 eventTime = createEvent();
        dispatch(eventTime, eventFlag, listener -> callback.accept((m0.b_2) listener, eventTime));
    }

    public void release() {
        listeners.release();
    }
}
