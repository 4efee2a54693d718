// Stand-in for a merged Runnable class (CodecManager uses other kinds); kind 20 = Room TransactionExecutor's task: run the command, then start the next.
package io.sentry.android.core;

import work.impl.utils.SerialExecutor;

public final class X_2 implements Runnable {
    public final Object a;
    public final int kind;
    public final Object b;

    public X_2(Object a, int kind, Object b) {
        this.a = a;
        this.kind = kind;
        this.b = b;
    }

    @Override
    public void run() {
        switch (kind) {
            case 20:
                try {
                    ((Runnable) a).run();
                } finally {
                    ((SerialExecutor) b).runNext();
                }
                break;
        }
    }
}
