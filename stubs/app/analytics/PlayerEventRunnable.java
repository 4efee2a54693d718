package app.analytics;

/** Stand-in for a Media3 analytics lambda; kind 0 calls onVideoDecoderReleased(eventTime, value) on an AnalyticsListener. */
public final class PlayerEventRunnable implements util.ListenerSet.Event {
    public final analytics.EventTime eventTime;
    public final Object value;
    public final int kind;

    public PlayerEventRunnable(analytics.EventTime eventTime, Object value, int kind) {
        this.eventTime = eventTime;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public void invoke(Object listener) {
        // Only kind 0 acts here; Media3's lambda always calls its listener.
        if (kind == 0 && listener instanceof analytics.AnalyticsListener) ((analytics.AnalyticsListener) listener).onVideoDecoderReleased(eventTime, (String) value);
    }
}
