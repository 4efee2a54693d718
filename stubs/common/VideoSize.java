package common;

/** Stand-in for Media3's VideoSize: a = width, b = height. */
public final class VideoSize {
    public static final VideoSize UNKNOWN = new VideoSize(0, 0);
    public final int a;
    public final int b;

    public VideoSize(int a, int b) {
        this.a = a;
        this.b = b;
    }
}
