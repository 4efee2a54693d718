// Stand-in for Sentry's AnrIntegration: p = start lock, o = closed, a = start the ANR watchdog (once).
package io.sentry.android.core;

public final class AnrIntegration {
    public final Object p = new Object();
    public boolean o;
    public SentryAndroidOptions watchdogOptions;

    public void a(SentryAndroidOptions options) {
        if (watchdogOptions == null) watchdogOptions = options;
    }
}
