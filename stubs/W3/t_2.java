// Stand-in for Firebase Messaging's RemoteMessage: the message bundle and the data map and notification cached from it.
package W3;

import android.os.Bundle;

import java.util.Map;

public final class t_2 {
    public final Bundle n;
    public Map<String, String> o;
    public j_2 p;

    public t_2(Bundle bundle) {
        n = bundle;
    }
}
