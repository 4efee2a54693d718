package common;

/** Stand-in for Media3's PlaybackParameters. */
public final class PlaybackParameters {
    public static final PlaybackParameters DEFAULT = new PlaybackParameters();
}
