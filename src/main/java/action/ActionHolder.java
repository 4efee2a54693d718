package action;

import android.os.Handler;

import com.obletro.lumiere.MainActivity;

import io.flutter.plugin.common.MethodChannel;

/**
 * MainActivity's background-playback state. Dart sets {@code enabled} through the background-playback
 * channel, which is also {@code lockChannel}: it carries "lockChanged" and the "action" calls.
 */
public final class ActionHolder {
    public MainActivity activity;
    public Handler handler;
    public boolean enabled;
    public boolean unfocused;
    public boolean lockPending;
    public MethodChannel lockChannel;
}
