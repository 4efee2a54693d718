/*
 * Turns an IBinder into an IFlagProvider. A null binder gives null. A same-process object found
 * under the descriptor string is cast and returned, and anything else is wrapped in
 * FlagProviderProxy.
 */
package flags;

import android.os.IBinder;
import android.os.IInterface;

import ipc.BinderStub;

public abstract class FlagProviderStub extends BinderStub implements IFlagProvider
{
    public static IFlagProvider asInterface(final IBinder binder) {
        if (binder == null) {
            return null;
        }
        final IInterface queryLocalInterface = binder.queryLocalInterface("com.google.android.gms.flags.IFlagProvider");
        if (queryLocalInterface instanceof IFlagProvider) {
            return (IFlagProvider)queryLocalInterface;
        }
        return new FlagProviderProxy(binder);
    }
}
