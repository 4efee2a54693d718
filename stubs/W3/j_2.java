// Stand-in for Firebase Messaging's RemoteMessage.Notification: title (a) and body (b).
package W3;

import B0.d_2;

public final class j_2 {
    public final String a;
    public final String b;

    public j_2(d_2 params) {
        a = params.a("gcm.n.title");
        b = params.a("gcm.n.body");
    }
}
