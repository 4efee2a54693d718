// Stand-in for Sentry's Hub (Scopes): its options.
package io.sentry;

public final class Hub {
    public final SentryOptions options;

    public Hub(SentryOptions options) {
        this.options = options;
    }
}
