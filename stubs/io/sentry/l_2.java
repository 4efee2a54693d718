// Stand-in for Sentry's SentryEnvelope as DispatchTask kind 27 passes it to the serializer (CodecManager uses this name for another thing).
package io.sentry;

public class l_2 {
    public l_2() {
    }
}
