package events;

/** What the open timeout compares against: when the open began and the bytes transferred by then. */
public final class TimeoutSnapshot {
    public final long openedAtElapsedMs;
    public final long bytesAtOpen;

    public TimeoutSnapshot(long openedAtElapsedMs, long bytesAtOpen) {
        this.openedAtElapsedMs = openedAtElapsedMs;
        this.bytesAtOpen = bytesAtOpen;
    }
}
