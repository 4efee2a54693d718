// Stand-in for Sentry NDK's SentryNdk: a = the native-library load step; the stand-in has no library, so it only opens the latch.
package io.sentry.android.ndk;

import java.util.concurrent.CountDownLatch;

public final class SentryNdk {
    public static final CountDownLatch loadLibraryLatch = new CountDownLatch(1);

    public static void a() {
        loadLibraryLatch.countDown();
    }
}
