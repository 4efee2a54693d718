// Stand-in for Media3's SsaParser (it decodes nothing here): it keeps the track's initialization data.
package ssa;

import java.util.List;

public final class SsaCueParser implements text.CueParser {
    public final List<byte[]> initializationData;

    public SsaCueParser(List<byte[]> initializationData) {
        this.initializationData = initializationData;
    }
}
