// Stand-in for the store StoreHolder makes once per process, on the context it is given.
package z0;

import android.content.Context;

public final class CacheStore {
    public final Context context;

    public CacheStore(Context context) {
        this.context = context;
    }
}
