package player;

/** Stand-in for Media3's ExoPlaybackException: type 0 source, 1 renderer, 2 unexpected; the renderer's format. */
public final class PlaybackError extends common.PlaybackException {
    public final int type;
    public final common.Format rendererFormat;

    public PlaybackError(int type, String message, Throwable cause, int errorCode, common.Format rendererFormat) {
        super(message, cause, errorCode);
        this.type = type;
        this.rendererFormat = rendererFormat;
    }
}
