package e0;

/** Stand-in for Media3's Player.PositionInfo. */
public final class J_2 {
    public final int windowIndex;
    public final long positionMs;

    public J_2(int windowIndex, long positionMs) {
        this.windowIndex = windowIndex;
        this.positionMs = positionMs;
    }
}
