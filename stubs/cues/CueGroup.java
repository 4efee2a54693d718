// Stand-in for Media3's CueGroup: a = the cues; emptyId is read for class initialisation only.
package cues;

import java.util.Collections;
import java.util.List;

public final class CueGroup {
    public static final int emptyId = 0;
    public final List<Object> a;

    public CueGroup(List<Object> a) {
        this.a = Collections.unmodifiableList(a);
    }
}
