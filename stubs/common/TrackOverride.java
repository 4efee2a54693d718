// Stand-in for Media3's TrackSelectionOverride: these tracks of this group are to be played.
package common;

import java.util.List;

public final class TrackOverride {
    public final TrackGroup group;
    public final List<Integer> trackIndices;

    @SuppressWarnings("unchecked")
    public TrackOverride(TrackGroup group, List trackIndices) {
        this.group = group;
        this.trackIndices = trackIndices;
    }
}
