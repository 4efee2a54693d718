// Stand-in for the store StoreHolder makes once per process, on the context it is given.
package app.cache;

import android.content.Context;

public final class CacheStore {
    public final Context context;

    public CacheStore(Context context) {
        this.context = context;
    }
}
