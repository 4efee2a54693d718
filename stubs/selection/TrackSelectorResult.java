package selection;

/** Stand-in for Media3's TrackSelectorResult: d = the tracks it gives. */
public final class TrackSelectorResult {
    public final common.Tracks d;

    public TrackSelectorResult(common.Tracks d) {
        this.d = d;
    }
}
