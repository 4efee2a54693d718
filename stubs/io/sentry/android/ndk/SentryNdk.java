// Stand-in for Sentry NDK's SentryNdk: loadNativeLibraries, the native-library load step; the stand-in has no library, so it only opens the latch.
package io.sentry.android.ndk;

import java.util.concurrent.CountDownLatch;

public final class SentryNdk {
    public static final CountDownLatch loadLibraryLatch = new CountDownLatch(1);

    public static void loadNativeLibraries() {
        loadLibraryLatch.countDown();
    }
}
