// Stand-in for Sentry's Platform: a = isAndroid (true only on an Android runtime, not on a JVM host).
package io.sentry.util;

public final class e_2 {
    public static final boolean a = "The Android Project".equals(System.getProperty("java.vendor"));
}
