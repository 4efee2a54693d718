package m0;

/** Stand-in for Media3's AnalyticsListener.EventTime: when the event happened. */
public final class a_2 {
    public final long realtimeMs;

    public a_2(long realtimeMs) {
        this.realtimeMs = realtimeMs;
    }
}
