package app.reminders;

import android.os.Handler;
import android.os.Looper;

import app.tasks.DispatchTask;

import io.flutter.plugin.common.MethodChannel;

/** Hands new FCM tokens to Dart ("pushToken") on the reminders channel while one is attached. */
public final class PushTokenHolder {
    /** The live holder, set while RemindersPlugin is attached. */
    public static volatile PushTokenHolder instance;

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public MethodChannel channel;

    public void dispatch(String token) {
        new DispatchTask(this, 22, token).run();
    }
}
