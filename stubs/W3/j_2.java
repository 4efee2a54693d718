// Stand-in for Firebase Messaging's RemoteMessage.Notification: title (a) and body (b).
package W3;

import com.google.firebase.messaging.NotificationParams;

public final class j_2 {
    public final String a;
    public final String b;

    public j_2(NotificationParams params) {
        a = params.getString("gcm.n.title");
        b = params.getString("gcm.n.body");
    }
}
