// Stand-in for Media3's Tx3gParser (it decodes nothing here): it keeps the track's initialization data.
package tx3g;

import java.util.List;

public final class Tx3gCueParser implements text.CueParser {
    public final List<byte[]> initializationData;

    public Tx3gCueParser(List<byte[]> initializationData) {
        this.initializationData = initializationData;
    }
}
