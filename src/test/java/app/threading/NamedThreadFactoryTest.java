/*
 * Checks NamedThreadFactory's two modes. Built from a name, every thread gets that exact name and
 * runs the given runnable. Built from a BillingExecutorOwner, threads are named with a counter: 1,
 * then 2, in creation order.
 */
package app.threading;

import static org.junit.Assert.*;

import app.billing.dialog.BillingExecutorOwner;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NamedThreadFactoryTest {
    @Test
    public void fixedNameOrNumberedPlayBillingThreads() throws Exception {
        NamedThreadFactory fixed = new NamedThreadFactory("gms-worker");
        AtomicBoolean ran = new AtomicBoolean();
        Thread thread = fixed.newThread(() -> ran.set(true));
        assertEquals("gms-worker", thread.getName());
        assertEquals("gms-worker", fixed.newThread(() -> { }).getName());
        thread.start();
        // join makes sure the runnable has finished before its flag is checked.
        thread.join();
        assertTrue(ran.get());

        NamedThreadFactory billing = new NamedThreadFactory(new BillingExecutorOwner());
        assertEquals("PlayBillingLibrary-1", billing.newThread(() -> { }).getName());
        assertEquals("PlayBillingLibrary-2", billing.newThread(() -> { }).getName());
    }
}
