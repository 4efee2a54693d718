package x0;

/** Stand-in for Media3's MediaLoadData: a = data type (1 media, 2 init, 3 DRM, 4 manifest). */
public final class x_2 {
    public final int a;

    public x_2(int a) {
        this.a = a;
    }
}
