// Stand-in for Media3's OggSeeker: what an Ogg stream reader asks of its seeker.
package app.codec;

import extractor.ExtractorSource;
import extractor.SeekTable;

public interface StreamSeeker {
    long read(ExtractorSource input) throws java.io.IOException;

    SeekTable createSeekTable();

    void startSeek(long targetGranule);
}
