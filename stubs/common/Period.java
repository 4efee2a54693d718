package common;

/** Stand-in for Media3's Timeline.Period: uid, window index and duration. */
public final class Period {
    public Object uid;
    public int windowIndex;
    public long durationUs = -9223372036854775807L;
}
