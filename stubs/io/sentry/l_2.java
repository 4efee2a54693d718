// Stand-in for an R8-merged class. CodecManager's part: Media3's WebvttParser, made as l_2(7, false).
package io.sentry;

public class l_2 implements text.CueParser {
    public l_2(int kind, boolean flag) {
    }
}
