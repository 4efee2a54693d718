// Stand-in for Sentry's SpotlightIntegration: n = options, o = logger, e = createConnection, a = closeAndDisconnect.
package io.sentry;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public final class SpotlightIntegration {
    public final SentryOptions n;
    public final ILogger o;

    public SpotlightIntegration(SentryOptions n, ILogger o) {
        this.n = n;
        this.o = o;
    }

    public static HttpURLConnection e(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Encoding", "gzip");
        connection.setRequestProperty("Content-Type", "application/x-sentry-envelope");
        connection.connect();
        return connection;
    }

    public static void a(HttpURLConnection connection) {
        try {
            connection.getInputStream().close();
        } catch (IOException ignored) {
            // the response body is not needed
        } finally {
            connection.disconnect();
        }
    }
}
