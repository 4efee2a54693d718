// Stand-in for datatransport's SQLiteEventStore as SynchronizationGuard: execute = runCriticalSection, one section at a time.
package app.persistence;

import app.guard.JobException;
import app.guard.JobState;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public final class JobStoreWriter implements JobState {
    public final Semaphore lock = new Semaphore(1);
    public long enterTimeoutMs = 10000;

    public void execute(Runnable section) {
        boolean entered;
        try {
            // A semaphore here, where SQLiteEventStore holds a database transaction for the
            // section.
            entered = lock.tryAcquire(enterTimeoutMs, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            entered = false;
        }
        if (!entered) throw new JobException("Timed out while trying to acquire the lock.");
        try {
            section.run();
        } finally {
            lock.release();
        }
    }
}
