package app.media.audio;

/**
 * Two plain flags with no behaviour. Both start false.
 */
public final class PendingFlags {
    public boolean isEnabled;
    public boolean isPending;
}
