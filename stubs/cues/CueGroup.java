// Stand-in for Media3's CueGroup: the cues; emptyId is read for class initialisation only.
package cues;

import java.util.List;

public final class CueGroup {
    public static final int emptyId = 0;
    public List<Object> cues;
}
