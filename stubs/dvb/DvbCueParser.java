// Stand-in for Media3's DvbParser (it decodes nothing here): it keeps the track's initialization data.
package dvb;

import java.util.List;

public final class DvbCueParser implements text.CueParser {
    public final List<byte[]> initializationData;

    public DvbCueParser(List<byte[]> initializationData) {
        this.initializationData = initializationData;
    }
}
