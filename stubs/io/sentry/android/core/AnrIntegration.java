// Stand-in for Sentry's AnrIntegration: its start lock and closed flag; startAnrWatchdog starts the ANR watchdog (once).
package io.sentry.android.core;

public final class AnrIntegration {
    public final Object startLock = new Object();
    public boolean isClosed;
    public SentryAndroidOptions watchdogOptions;

    public void startAnrWatchdog(SentryAndroidOptions options) {
        if (watchdogOptions == null) watchdogOptions = options;
    }
}
