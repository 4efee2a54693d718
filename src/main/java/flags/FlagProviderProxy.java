/*
 * Wraps a remote IBinder as an IFlagProvider. asBinder hands back that same binder, and the class
 * makes no calls of its own.
 */
package flags;

import android.os.IBinder;
import android.os.IInterface;

public final class FlagProviderProxy implements IFlagProvider, IInterface
{
    public final IBinder remote;

    public FlagProviderProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }
}
