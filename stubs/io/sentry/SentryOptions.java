// Stand-in for Sentry's SentryOptions: the settings the code reads (defaults as in Sentry; the serializer writes the envelope as text).
package io.sentry;

import java.nio.charset.StandardCharsets;

public class SentryOptions {
    public long shutdownTimeoutMillis = 2000;
    public String spotlightConnectionUrl;
    public ISerializer serializer = (envelope, stream) -> stream.write(String.valueOf(envelope).getBytes(StandardCharsets.UTF_8));

    public long getShutdownTimeoutMillis() {
        return shutdownTimeoutMillis;
    }

    public String getSpotlightConnectionUrl() {
        return spotlightConnectionUrl;
    }

    public ISerializer getSerializer() {
        return serializer;
    }
}
