package flags;

import android.os.IInterface;

/** Stand-in for Play services' IFlagProvider binder interface. */
public interface IFlagProvider extends IInterface {
}
