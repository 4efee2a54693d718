// Stand-in for Firebase Messaging's NotificationParams: the notification keys of a message bundle.
package B0;

import android.os.Bundle;

public final class d_2 {
    private final Bundle bundle;

    public d_2(Bundle bundle) {
        this.bundle = bundle;
    }

    /** Whether the bundle carries a notification ("gcm.n.e" = "1", or its older "gcm.notification." form). */
    public static boolean C(Bundle bundle) {
        return "1".equals(bundle.getString("gcm.n.e")) || "1".equals(bundle.getString("gcm.notification.e"));
    }

    /** A "gcm.n." value, else its older "gcm.notification." form. */
    public String a(String key) {
        String value = bundle.getString(key);
        return value != null ? value : bundle.getString(key.replace("gcm.n.", "gcm.notification."));
    }
}
