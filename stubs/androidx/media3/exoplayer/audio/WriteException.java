package androidx.media3.exoplayer.audio;

/** Stand-in for Media3's AudioSink.WriteException. */
public final class WriteException extends Exception {
    /**
     * Takes only a message; Media3's takes an error code, format and recoverable flag.
     */
    public WriteException(String message) {
        super(message);
    }
}
