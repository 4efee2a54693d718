package events;

/** What the open timeout compares against: the bytes transferred when the open began (OpenTimeoutTask keeps the time). */
public final class TimeoutSnapshot {
    public final long bytesAtOpen;

    public TimeoutSnapshot(long openedAtElapsedMs, long bytesAtOpen) {
        this.bytesAtOpen = bytesAtOpen;
    }
}
