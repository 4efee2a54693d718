package app.foreground;

import android.app.Notification;
import android.app.Service;
import android.content.pm.ServiceInfo;

/**
 * Foreground starts with a service type (API 29+). Both services stream media (to the TV, or in
 * the background), so both are mediaPlayback, as the manifest declares them.
 */
public final class ForegroundServices {
    private ForegroundServices() {
    }

    public static void startCastProxy(Service service, Notification notification) {
        service.startForeground(4711, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
    }

    public static void startBackgroundPlayback(Service service, Notification notification) {
        service.startForeground(4712, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
    }
}
