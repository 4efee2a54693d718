package analytics;

/** Stand-in for Media3's AnalyticsListener.EventTime: when the event happened. */
public final class EventTime {
    public final long realtimeMs;

    public EventTime(long realtimeMs) {
        this.realtimeMs = realtimeMs;
    }
}
