package common;

/** Stand-in for Media3's Timeline.Period: uid, window index and d = durationUs. */
public final class Period {
    public Object uid;
    public int windowIndex;
    public long d = -9223372036854775807L;
}
