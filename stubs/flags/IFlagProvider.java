// Stand-in for Play services' IFlagProvider binder interface.
package flags;

import android.os.IInterface;

public interface IFlagProvider extends IInterface {
}
