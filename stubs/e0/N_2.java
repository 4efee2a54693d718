package e0;

/** Stand-in for Media3's Timeline.Period: uid, window index and d = durationUs. */
public final class N_2 {
    public Object uid;
    public int windowIndex;
    public long d = -9223372036854775807L;
}
