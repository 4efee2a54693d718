// Stand-in for firebase-messaging's FcmLifecycleCallbacks: handle = logNotificationOpen(intent).
package app.plugin;

import android.content.Intent;

public interface IntentHandler {
    void handle(Intent intent);
}
