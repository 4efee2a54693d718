// Stand-in for a merged Runnable class; kind 17 = WorkManager SerialExecutorImpl.Task: run the command, then hand off the next.
package com.google.android.gms.internal.play_billing;

import work.impl.utils.SerialExecutor;

public final class T implements Runnable {
    public final Object a;
    public final int kind;
    public final Object b;

    public T(Object a, int kind, Object b) {
        this.a = a;
        this.kind = kind;
        this.b = b;
    }

    @Override
    public void run() {
        if (kind != 17) return;
        SerialExecutor executor = (SerialExecutor) a;
        try {
            ((Runnable) b).run();
        } finally {
            synchronized (executor.lock) {
                executor.runNext();
            }
        }
    }
}
