package util;

/** Stand-in for a Media3 listener lambda: calls onVideoSizeChanged(value) on a Player.Listener (common.PlayerListener). */
public final class VideoSizeChangedEvent implements ListenerSet.Event {
    public final Object value;

    public VideoSizeChangedEvent(Object value) {
        this.value = value;
    }

    @Override
    public void invoke(Object listener) {
        if (listener instanceof common.PlayerListener) ((common.PlayerListener) listener).onVideoSizeChanged((common.VideoSize) value);
    }
}
