/*
 * Checks that InitTask kind 0 leaves SentryNdk's load latch at 1, while kind 1 counts it down to
 * 0.
 */
package app.tasks;

import static org.junit.Assert.*;

import io.sentry.android.ndk.SentryNdk;

import org.junit.Test;

public class InitTaskTest {
    @Test
    public void kindZeroOnlyTouchesTheAlarmReceiverOtherKindsLoadTheNdk() {
        new InitTask(0).run();
        assertEquals(1, SentryNdk.loadLibraryLatch.getCount());
        new InitTask(1).run();
        assertEquals(0, SentryNdk.loadLibraryLatch.getCount());
    }
}
