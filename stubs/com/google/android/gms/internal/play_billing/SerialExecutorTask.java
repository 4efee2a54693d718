// Stand-in for a merged Runnable class; kind 17 = WorkManager SerialExecutorImpl.Task: run the command, then hand off the next.
package com.google.android.gms.internal.play_billing;

import work.impl.utils.SerialExecutor;

public final class SerialExecutorTask implements Runnable {
    public final Object executor;
    public final int kind;
    public final Object command;

    public SerialExecutorTask(Object executor, int kind, Object command) {
        this.executor = executor;
        this.kind = kind;
        this.command = command;
    }

    @Override
    public void run() {
        if (kind != 17) return;
        SerialExecutor executor = (SerialExecutor) this.executor;
        try {
            ((Runnable) command).run();
        } finally {
            synchronized (executor.lock) {
                executor.runNext();
            }
        }
    }
}
