package app.analytics;

/** Stand-in for a Media3 analytics lambda; kind 0 calls onVideoDecoderReleased(eventTime, value) on an AnalyticsListener. */
public final class PlayerEventRunnable implements util.ListenerSet.Event {
    public final m0.a_2 eventTime;
    public final Object value;
    public final int kind;

    public PlayerEventRunnable(m0.a_2 eventTime, Object value, int kind) {
        this.eventTime = eventTime;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public void invoke(Object listener) {
        if (kind == 0 && listener instanceof m0.b_2) ((m0.b_2) listener).onVideoDecoderReleased(eventTime, (String) value);
    }
}
