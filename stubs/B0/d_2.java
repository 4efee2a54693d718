// Stand-in for Firebase Messaging's NotificationParams: the notification keys of a message bundle.
package B0;

import android.os.Bundle;

public final class d_2 {
    private final Bundle bundle;

    public d_2(Bundle bundle) {
        this.bundle = bundle;
    }

    /** Whether the bundle carries a notification ("gcm.n.e" = "1"). */
    public static boolean C(Bundle bundle) {
        return "1".equals(bundle.getString("gcm.n.e"));
    }

    /** A "gcm.n." value. */
    public String a(String key) {
        return bundle.getString(key);
    }
}
