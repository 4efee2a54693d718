// Stand-in for Media3's Format: the fields the app reads, -1 or null when unknown.
package common;

import java.util.Collections;
import java.util.List;

public final class Format {
    public String label;
    public String language;
    public int selectionFlags;
    public String codecs;
    public String sampleMimeType;
    public List<byte[]> initializationData = Collections.emptyList();
    public int width = -1;
    public int height = -1;
    public ColorInfo colorInfo;
    public int channelCount = -1;
    public int sampleRate = -1;
}
