/*
 * Checks that FlagProviderStub.asInterface turns a null binder into null and returns a stub
 * carrying that descriptor as itself. It also checks that any other Binder comes back wrapped in a
 * FlagProviderProxy whose asBinder gives back that same binder.
 */
package flags;

import static org.junit.Assert.*;

import android.os.Binder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlagProviderStubTest {
    @Test
    public void asInterfaceGivesNullLocalOrProxy() {
        assertNull(FlagProviderStub.asInterface(null));

        FlagProviderStub local = new FlagProviderStub() {
        };
        local.attachInterface(local, "com.google.android.gms.flags.IFlagProvider");
        assertSame(local, FlagProviderStub.asInterface(local));

        Binder remote = new Binder();
        IFlagProvider proxy = FlagProviderStub.asInterface(remote);
        assertTrue(proxy instanceof FlagProviderProxy);
        assertSame(remote, proxy.asBinder());
    }
}
