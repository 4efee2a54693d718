/*
 * Hands out one CacheStore per process, created on first request under a lock on the shared holder
 * so concurrent callers get the same instance.
 */
package app.cache;

import android.content.Context;

/** Lazily created CacheStore instance, shared through a single holder. */
public final class StoreHolder {

    public static final StoreHolder INSTANCE = new StoreHolder();

    public CacheStore store;

    public static CacheStore getStore(Context context) {
        synchronized (INSTANCE) {
            if (INSTANCE.store == null) {
                // Prefers the application context and falls back to the given context only when
                // that is null.
                Context appContext = context.getApplicationContext() != null
                        ? context.getApplicationContext() : context;
                INSTANCE.store = new CacheStore(appContext);
            }
            return INSTANCE.store;
        }
    }
}
