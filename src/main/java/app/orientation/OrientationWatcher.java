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
        String str;
        // -1 means the angle is unknown, for example when the device lies flat.
        if (degrees == -1) {
            str = null;
        } else if (degrees <= 30 || degrees >= 330) {
            str = "portrait";
        } else if ((60 <= degrees && degrees < 121) || (240 <= degrees && degrees < 301)) {
            str = "landscape";
        } else {
            str = null;
        }
        if (str != null) {
            ObjectRef ref = this.state;
            // A repeat of the last value returns early, so only changes are logged.
            if (str.equals(ref.element)) {
                return;
            }
            // The new value is recorded even when it is not reported. Turning auto-rotate on later
            // sends nothing until the orientation changes again.
            ref.element = str;
            Context context = this.context;
            int ar = Settings.System.getInt(context.getContentResolver(), "accelerometer_rotation", 0);
            boolean z = ar == 1;
            StringBuilder message = new StringBuilder("held ");
            message.append(str).append(" (").append(degrees).append("\u00b0) autoRotate=");
            message.append(z);
            message.append(z ? "" : ", not reported");
            AppLog.log("SublimeOrientation", message.toString());
            if (z) {
                this.callback.success(str);
            }
        }
    }
}
