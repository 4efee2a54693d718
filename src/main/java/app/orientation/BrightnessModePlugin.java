/*
 * Exposes two channel methods that read or change the system screen brightness mode. The
 * application context captured on engine attach is the only state, and calls that arrive after
 * detach are answered with null instead of touching settings.
 */
package app.orientation;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.Result;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding;

import android.content.Context;
import android.provider.Settings;

/**
 * Reads and sets the system screen brightness mode (automatic or manual)
 * over a method channel.
 */
public final class BrightnessModePlugin implements FlutterPlugin, MethodCallHandler {

    public MethodChannel channel;
    public Context appContext;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        appContext = binding.getApplicationContext();
        channel = new MethodChannel(binding.getBinaryMessenger(),
                "com.obletro.lumiere/brightness_mode");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        // Clearing the handler before dropping the fields stops further calls from reaching this
        // instance.
        if (channel != null) channel.setMethodCallHandler(null);
        channel = null;
        appContext = null;
    }

    @Override
    public void onMethodCall(MethodCall call, Result result) {
        Context context = appContext;
        // The context is null before attach or after detach, and replying with null still
        // completes the Dart call.
        if (context == null) {
            result.success(null);
            return;
        }
        if ("isAutomatic".equals(call.method)) {
            // An unset mode reads as manual, so the result is true only when the stored value
            // equals the automatic constant.
            boolean auto = Settings.System.getInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL)
                    == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
            result.success(auto);
        } else if ("setAutomatic".equals(call.method)) {
            // Succeeds only with WRITE_SETTINGS and a successful write.
            boolean ok = false;
            if (Settings.System.canWrite(context)) {
                // Only a Boolean true argument selects automatic; false, null or any other value
                // writes manual.
                ok = Settings.System.putInt(context.getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS_MODE,
                        Boolean.TRUE.equals(call.arguments)
                                ? Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC
                                : Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            }
            result.success(ok);
        } else {
            // Any other method name is reported to the caller as unimplemented.
            result.notImplemented();
        }
    }
}
