package x0;

/** Stand-in for Media3's TrackGroupArray. */
public final class g0_2 {
    public final common.TrackGroup[] groups;

    public g0_2(common.TrackGroup... groups) {
        this.groups = groups;
    }
}
