/*
 * Serializes tasks onto a delegate Executor. execute wraps each command, queues it under lock and
 * starts it only when no task is active. runNext takes the next queued wrapper, records it as
 * active and hands it to the delegate. The int kind picks between two variants that differ in
 * wrapper class, queue method and where locking happens.
 */
package work.impl.utils;

import com.google.android.gms.internal.play_billing.SerialExecutorTask;

import io.sentry.android.core.X_2;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

import kotlin.jvm.internal.Intrinsics;

/**
 * Runs submitted tasks one after another on the delegate executor.
 * The kind chosen at construction selects which wrapper and locking is used.
 */
public final class SerialExecutor implements Executor {
    /**
     * The constructor branches on 1, while runNext and execute branch on 0; any value other than 0
     * follows their default path.
     */
    public final int kind;
    public final Executor delegate;
    /**
     * The wrapper currently handed to the delegate; null means the queue is idle and the next
     * execute starts work at once.
     */
    public Runnable active;

    public final ArrayDeque queue;
    public final Object lock;

    public SerialExecutor(Executor delegate, int kind) {
        this.kind = kind;
        switch (kind) {
            case 1:
                // Only kind 1 rejects a null delegate here.
                Intrinsics.checkNotNullParameter(delegate, "executor");
                this.delegate = delegate;
                this.queue = new ArrayDeque();
                this.lock = new Object();
                return;
            default:
                this.delegate = delegate;
                this.queue = new ArrayDeque();
                this.lock = new Object();
                return;
        }
    }

    public final void runNext() {
        switch (this.kind) {
            // Kind 0 takes no lock here; execute calls it while already holding lock.
            case 0:
                Runnable runnable = (Runnable) this.queue.poll();
                this.active = runnable;
                if (runnable != null) {
                    this.delegate.execute(runnable);
                    break;
                }
                break;
            default:
                synchronized (this.lock) {
                    Object next = this.queue.poll();
                    Runnable runnable2 = (Runnable) next;
                    this.active = runnable2;
                    if (next != null) {
                        this.delegate.execute(runnable2);
                    }
                }
                break;
        }
    }

    @Override // java.util.concurrent.Executor
    public final void execute(Runnable command) {
        switch (this.kind) {
            case 0:
                synchronized (this.lock) {
                    this.queue.add(new SerialExecutorTask(this, 17, command));
                    if (this.active == null) {
                        runNext();
                    }
                }
                break;
            default:
                Intrinsics.checkNotNullParameter(command, "command");
                synchronized (this.lock) {
                    this.queue.offer(new X_2(command, 20, this));
                    if (this.active == null) {
                        runNext();
                    }
                }
                break;
        }
    }
}
