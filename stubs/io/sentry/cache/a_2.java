package io.sentry.cache;

/** Stand-in for a Media3 listener lambda; kind 10 calls onVideoSizeChanged(value) on a Player.Listener (common.PlayerListener). */
public final class a_2 implements util.ListenerSet.Event {
    public final int kind;
    public final Object value;

    public a_2(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public void invoke(Object listener) {
        if (kind == 10 && listener instanceof common.PlayerListener) ((common.PlayerListener) listener).onVideoSizeChanged((common.VideoSize) value);
    }
}
