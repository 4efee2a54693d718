// Stand-in for an R8-merged class: Sentry's SentryEnvelope as DispatchTask kind 27 passes it to the serializer,
// and Media3's WebvttParser as CodecManager makes it, l_2(7, false).
package io.sentry;

public class l_2 implements text.CueParser {
    public l_2() {
    }

    public l_2(int kind, boolean flag) {
    }
}
