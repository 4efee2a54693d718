package e0;

/** Stand-in for Media3's AudioAttributes. */
public final class d_2 {
    public final int usage;
    public final int contentType;

    public d_2(int usage, int contentType) {
        this.usage = usage;
        this.contentType = contentType;
    }
}
