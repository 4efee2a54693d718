// Stand-in for Sentry's SpotlightIntegration: its options and logger, createConnection and closeAndDisconnect.
package io.sentry;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public final class SpotlightIntegration {
    public final SentryOptions options;
    public final ILogger logger;

    public SpotlightIntegration(SentryOptions options, ILogger logger) {
        this.options = options;
        this.logger = logger;
    }

    /**
     * Sentry's own createConnection is a private instance method and also sets connect and read
     * timeouts and more headers.
     */
    public static HttpURLConnection createConnection(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Encoding", "gzip");
        connection.setRequestProperty("Content-Type", "application/x-sentry-envelope");
        connection.connect();
        return connection;
    }

    public static void closeAndDisconnect(HttpURLConnection connection) {
        try {
            connection.getInputStream().close();
        } catch (IOException ignored) {
            // the response body is not needed
        } finally {
            connection.disconnect();
        }
    }
}
