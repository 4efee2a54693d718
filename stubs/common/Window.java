package common;

/** Stand-in for Media3's Timeline.Window: one item of the playlist. */
public final class Window {
    public Object uid;
    public MediaItem mediaItem;
    public long defaultPositionUs;
    public long durationUs = -9223372036854775807L;
    public boolean isLive;
}
