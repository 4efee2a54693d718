package common;

/** Stand-in for Media3's TrackGroup: tracks of one type that carry the same content. */
public final class TrackGroup {
    public final String id;
    public final int type;
    public final Format[] formats;

    public TrackGroup(String id, int type, Format... formats) {
        this.id = id;
        this.type = type;
        this.formats = formats;
    }
}
