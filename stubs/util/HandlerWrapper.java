// Stand-in for Media3's HandlerWrapper around an android Handler.
package util;

import android.os.Handler;

public final class HandlerWrapper {
    public final Handler handler;

    public HandlerWrapper(Handler handler) {
        this.handler = handler;
    }

    public boolean post(Runnable runnable) {
        return handler.post(runnable);
    }

    public boolean sendEmpty(int what) {
        return handler.sendEmptyMessage(what);
    }

    /**
     * New each call, with no message, unlike Media3's pool.
     */
    public static PooledMessage obtainPooledMessage() {
        return new PooledMessage();
    }
}
