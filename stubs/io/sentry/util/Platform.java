// Stand-in for Sentry's Platform: isAndroid (true only on an Android runtime, not on a JVM host).
package io.sentry.util;

public final class Platform {
    public static final boolean isAndroid = "The Android Project".equals(System.getProperty("java.vendor"));
}
