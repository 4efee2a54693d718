/*
 * Turns raw sensor angles into "portrait" or "landscape", keeps the last one in a shared ObjectRef
 * and acts only when it changes. Each change is logged, and it is sent to the event sink only
 * while the system auto-rotate setting is on.
 */
package app.orientation;

import io.flutter.plugin.common.EventChannel.EventSink;

import android.content.Context;
import android.provider.Settings;
import android.view.OrientationEventListener;

import reflect.ObjectRef;

import app.logging.AppLog;

/**
 * Maps the sensor angle to "portrait" or "landscape", logs each change and
 * reports it to the event sink while auto-rotate is on.
 */
public final class OrientationWatcher extends OrientationEventListener {
    public final EventSink callback;
    public final Context context;
    public final ObjectRef state;

    public OrientationWatcher(Context context, OrientationPlugin owner, ObjectRef ref, EventSink callback) {
        super(context);
        this.context = context;
        this.state = ref;
        this.callback = callback;
    }

    @Override
    public final void onOrientationChanged(int degrees) {
        String orientation;
        if (degrees == -1) {
            orientation = null;
        } else if (degrees <= 30 || degrees >= 330) {
            orientation = "portrait";
        } else if ((60 <= degrees && degrees < 121) || (240 <= degrees && degrees < 301)) {
            orientation = "landscape";
        } else {
            orientation = null;
        }
        if (orientation != null) {
            ObjectRef ref = this.state;
            if (orientation.equals(ref.element)) {
                return;
            }
            // The state is updated even when auto-rotate is off, so that orientation is not sent
            // after auto-rotate is turned on until the angle crosses to the other one.
            ref.element = orientation;
            Context context = this.context;
            boolean autoRotate = Settings.System.getInt(context.getContentResolver(), "accelerometer_rotation", 0) == 1;
            StringBuilder message = new StringBuilder("held ");
            message.append(orientation).append(" (").append(degrees).append("\u00b0) autoRotate=");
            message.append(autoRotate);
            message.append(autoRotate ? "" : ", not reported");
            AppLog.log("SublimeOrientation", message.toString());
            if (autoRotate) {
                this.callback.success(orientation);
            }
        }
    }
}
