package selection;

/** Stand-in for Media3's TrackSelectorResult: the tracks it gives. */
public final class TrackSelectorResult {
    public final common.Tracks tracks;

    public TrackSelectorResult(common.Tracks tracks) {
        this.tracks = tracks;
    }
}
