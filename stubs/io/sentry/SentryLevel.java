// Stand-in for Sentry's SentryLevel (the levels the code logs at).
package io.sentry;

public enum SentryLevel {
    DEBUG, ERROR
}
