package e0;

/** Stand-in for Media3's VideoSize: a = width, b = height. */
public final class a0_2 {
    public static final a0_2 UNKNOWN = new a0_2(0, 0);
    public final int a;
    public final int b;

    public a0_2(int a, int b) {
        this.a = a;
        this.b = b;
    }
}
