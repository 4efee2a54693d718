package common;

/** Stand-in for Media3's Tracks.Group: a track group with each track's support level and selection. */
public final class TrackGroupInfo {
    public final int length;
    public final TrackGroup group;
    public final int[] trackSupport;
    public final boolean[] selected;

    public TrackGroupInfo(TrackGroup group, int[] trackSupport, boolean[] selected) {
        this.length = group.formats.length;
        this.group = group;
        this.trackSupport = trackSupport;
        this.selected = selected;
    }

    public Format getTrackFormat(int index) {
        return group.formats[index];
    }
}
