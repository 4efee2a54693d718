// Stand-in for Sentry's ILogger: a message with format arguments, or with a throwable.
package io.sentry;

public interface ILogger {
    void log(SentryLevel level, String message, Object... args);

    void log(SentryLevel level, String message, Throwable throwable);
}
