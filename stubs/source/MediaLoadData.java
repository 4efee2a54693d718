package source;

/** Stand-in for Media3's MediaLoadData: a = data type (1 media, 2 init, 3 DRM, 4 manifest). */
public final class MediaLoadData {
    public final int a;

    public MediaLoadData(int a) {
        this.a = a;
    }
}
