/*
 * Creates threads through the platform default factory and names them in one of two ways chosen at
 * construction. Kind 0 wraps each task in a RunnableWrapper and gives every thread the same fixed
 * name. Kind 1 passes the task through unchanged and numbers its threads from a counter shared by
 * all threads this instance creates.
 */
package app.threading;

import app.tasks.RunnableWrapper;

import java.io.Serializable;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import app.billing.dialog.BillingExecutorOwner;

public final class NamedThreadFactory implements ThreadFactory {
    public final ThreadFactory delegate;
    // Thread name for kind 0, thread counter for kind 1
    public final Serializable payload;
    public final int kind;

    public NamedThreadFactory(String name) {
        this.kind = 0;
        this.delegate = Executors.defaultThreadFactory();
        this.payload = name;
    }

    public NamedThreadFactory(BillingExecutorOwner owner) {
        this.kind = 1;
        this.delegate = Executors.defaultThreadFactory();
        // The counter starts at 1, so the first three threads are named PlayBillingLibrary-1, -2
        // and -3. getAndIncrement keeps the numbers unique when threads are created concurrently.
        this.payload = new AtomicInteger(1);
    }

    @Override // java.util.concurrent.ThreadFactory
    public final Thread newThread(Runnable r) {
        switch (kind) {
            case 0:
                Thread newThread = delegate.newThread(new RunnableWrapper(r, 1));
                newThread.setName((String) payload);
                return newThread;
            default:
                Thread newThread2 = delegate.newThread(r);
                newThread2.setName("PlayBillingLibrary-" + ((AtomicInteger) payload).getAndIncrement());
                return newThread2;
        }
    }
}
