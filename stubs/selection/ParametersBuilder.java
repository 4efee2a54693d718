// Stand-in for Media3's TrackSelectionParameters.Builder.
package selection;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Keeps only overrides and disabled types; Media3's builder also holds language, size and bitrate
 * preferences.
 */
public final class ParametersBuilder {
    public final HashMap<common.TrackGroup, common.TrackOverride> overrides = new HashMap<>();
    public final HashSet<Integer> disabledTrackTypes = new HashSet<>();

    /** A builder starting from parameters, or from the defaults when they are null. */
    public ParametersBuilder(Parameters parameters) {
        if (parameters != null) {
            overrides.putAll(parameters.overrides);
            disabledTrackTypes.addAll(parameters.disabledTrackTypes);
        }
    }

    public ParametersBuilder clearOverridesOfType(int trackType) {
        overrides.keySet().removeIf(group -> group.type == trackType);
        return this;
    }

    public ParametersBuilder setTrackTypeDisabled(int trackType, boolean disabled) {
        if (disabled) disabledTrackTypes.add(trackType); else disabledTrackTypes.remove(trackType);
        return this;
    }
}
