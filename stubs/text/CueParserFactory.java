// Stand-in for Media3's SubtitleParser.Factory.
package text;

import common.Format;

public interface CueParserFactory {
    boolean supportsFormat(Format format);

    int getCueReplacementBehavior(Format format);

    CueParser create(Format format);
}
