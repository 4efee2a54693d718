// Stand-in for Firebase Messaging's NotificationParams: the notification keys of a message bundle.
package com.google.firebase.messaging;

import android.os.Bundle;

public final class NotificationParams {
    private final Bundle bundle;

    public NotificationParams(Bundle bundle) {
        this.bundle = bundle;
    }

    /** Whether the bundle carries a notification ("gcm.n.e" = "1"). */
    public static boolean isNotification(Bundle bundle) {
        return "1".equals(bundle.getString("gcm.n.e"));
    }

    /** A "gcm.n." value. */
    public String getString(String key) {
        return bundle.getString(key);
    }
}
