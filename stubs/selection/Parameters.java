// Stand-in for Media3's TrackSelectionParameters: the overrides per group and the disabled track types.
package selection;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class Parameters {
    public final Map<common.TrackGroup, common.TrackOverride> overrides;
    public final Set<Integer> disabledTrackTypes;

    public Parameters(ParametersBuilder builder) {
        overrides = Collections.unmodifiableMap(new HashMap<>(builder.overrides));
        disabledTrackTypes = Collections.unmodifiableSet(new HashSet<>(builder.disabledTrackTypes));
    }
}
