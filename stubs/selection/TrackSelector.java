// Stand-in for Media3's DefaultTrackSelector.
package selection;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Media3's DefaultTrackSelector. Per track type (1 audio, 2 video, 3 text): none
 * when the type is disabled; an override's tracks; else the first video track the device plays
 * (also beyond its capabilities), the first audio track it plays (a default-flagged one first),
 * and the first default-flagged or forced text track.
 */
public final class TrackSelector {
    public final Object lock = new Object();
    public SpatializerWrapper spatializer;
    public Object invalidationListener;
    public Object bandwidthMeter;

    public common.Tracks select(common.TrackGroup[] groups, int[][] support, Parameters parameters) {
        boolean[][] selected = new boolean[groups.length][];
        for (int g = 0; g < groups.length; g++) selected[g] = new boolean[groups[g].formats.length];
        for (int type = 1; type <= 3; type++) {
            if (parameters.disabledTrackTypes.contains(type)) continue;
            boolean overridden = false;
            for (int g = 0; g < groups.length; g++) {
                common.TrackOverride override = parameters.overrides.get(groups[g]);
                if (groups[g].type != type || override == null) continue;
                for (int index : override.trackIndices) if (index < selected[g].length) selected[g][index] = true;
                overridden = true;
            }
            if (overridden) continue;
            int[] best = null;
            int bestScore = 0;
            for (int g = 0; g < groups.length; g++) {
                if (groups[g].type != type) continue;
                for (int t = 0; t < groups[g].formats.length; t++) {
                    int flags = groups[g].formats[t].selectionFlags;
                    int score = type == 2 ? (support[g][t] >= 3 ? support[g][t] : 0)
                            : type == 1 ? (support[g][t] == 4 ? 1 + (flags & 1) : 0)
                            : (support[g][t] == 4 && (flags & 3) != 0 ? 1 : 0);
                    if (score > bestScore) {
                        bestScore = score;
                        best = new int[] {g, t};
                    }
                }
            }
            if (best != null) selected[best[0]][best[1]] = true;
        }
        List<common.TrackGroupInfo> infos = new ArrayList<>();
        for (int g = 0; g < groups.length; g++) infos.add(new common.TrackGroupInfo(groups[g], support[g], selected[g]));
        return new common.Tracks(infos);
    }
}
