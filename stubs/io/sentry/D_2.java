// Stand-in for Sentry's Hub (Scopes): a = its options.
package io.sentry;

public final class D_2 {
    public final SentryOptions a;

    public D_2(SentryOptions a) {
        this.a = a;
    }
}
