package source;

/** Stand-in for Media3's MediaLoadData: the data type (1 media, 2 init, 3 DRM, 4 manifest). */
public final class MediaLoadData {
    public final int dataType;

    public MediaLoadData(int dataType) {
        this.dataType = dataType;
    }
}
