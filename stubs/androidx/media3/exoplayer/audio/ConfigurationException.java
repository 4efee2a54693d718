package androidx.media3.exoplayer.audio;

/** Stand-in for Media3's AudioSink.ConfigurationException. */
public final class ConfigurationException extends Exception {
    /**
     * Media3's version also takes the Format; this one keeps only the message.
     */
    public ConfigurationException(String message) {
        super(message);
    }
}
