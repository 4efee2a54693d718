package common;

/** Stand-in for Media3's Tracks: the current track groups. */
public final class Tracks {
    public static final Tracks EMPTY = new Tracks(java.util.Collections.emptyList());
    public final immutable.ImmutableList<TrackGroupInfo> groups;

    public Tracks(java.util.List<TrackGroupInfo> groups) {
        this.groups = immutable.ImmutableList.copyOf(groups);
    }

    /** Whether a track of the type (1 audio, 2 video, 3 text) is selected. */
    public boolean isTypeSelected(int type) {
        for (TrackGroupInfo info : groups) {
            if (info.group.type != type) continue;
            for (boolean selected : info.selected) if (selected) return true;
        }
        return false;
    }
}
