/*
 * Bridges device orientation between the platform and Dart: listening on the event channel creates
 * an OrientationWatcher that streams portrait or landscape strings, and the method channel can
 * lock the attached activity to sensor landscape. Engine attach captures the application context,
 * registers a ConfigChangeForwarder and creates both channels, and engine detach reverses this
 * after stopping any watcher. Activity attach, detach and reattach only update the activity field,
 * which logging and pinning read and treat as absent when null. The first listen also starts a
 * background thread that logs rotation-related settings once per plugin instance.
 */
package app.orientation;

import io.flutter.plugin.common.EventChannel.EventSink;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.Result;
import io.flutter.plugin.common.EventChannel.StreamHandler;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding;

import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.provider.Settings;
import io.flutter.plugin.common.EventChannel;
import android.view.OrientationEventListener;

import kotlin.concurrent.ThreadsKt;

import kotlin.jvm.internal.Intrinsics;
import reflect.ObjectRef;

import app.logging.AppLog;

/**
 * Reports the physical device orientation (event channel) and lets Dart tell the
 * host activity to follow it (method channel).
 *
 * Channels:
 *   com.obletro.lumiere/device_orientation  ("landscape" | "portrait" events)
 *   com.obletro.lumiere/orientation_pin     (pinSensorLandscape: lock the activity to the
 *                                landscape sensor)
 */
public final class OrientationPlugin implements FlutterPlugin, StreamHandler, MethodCallHandler, ActivityAware {

    /**
     * Held so engine detach can remove the stream handler.
     */
    public EventChannel deviceChannel;
    public MethodChannel pinChannel;
    public Context appContext;
    /**
     * Null whenever no Dart listener is active; onCancel relies on this to decide whether to log
     * and disable.
     */
    public OrientationWatcher watcher;
    /**
     * Null between activity detach and reattach; pinning then answers false and log entries show
     * the requested orientation as "?".
     */
    public Activity activity;

    // Kept as a field so it can be unregistered on detach.
    public final ConfigChangeForwarder configCallbacks = new ConfigChangeForwarder(this);

    // Set once the one-shot scan of rotation/orientation related settings is scheduled.
    public boolean keysRegistered;

    // Compact description of the rotation settings: auto-rotate, the raw
    // accelerometer toggle and the current user rotation.
    public static String describeRotationSettings(Context context) {
        ContentResolver cr = context.getContentResolver();
        // Example: with auto-rotate on and user rotation 0 this gives "autoRotate=true
        // accelerometer_rotation=1 user_rotation=0". A -1 in the raw values means the key is
        // absent, while autoRotate treats an absent key as off.
        return "autoRotate=" + (Settings.System.getInt(context.getContentResolver(), "accelerometer_rotation", 0) == 1)
                + " accelerometer_rotation="
                + Settings.System.getInt(cr, "accelerometer_rotation", -1)
                + " user_rotation=" + Settings.System.getInt(cr, "user_rotation", -1);
    }

    // Logs the shown orientation, the activity's requested orientation and the
    // system rotation settings.
    public final void logConfiguration(String reason, Configuration cfg) {
        Context ctx = appContext;
        // Before engine attach or after detach there is no context to read settings from, so the
        // entry is dropped.
        if (ctx == null) return;
        String shown = cfg.orientation == Configuration.ORIENTATION_PORTRAIT ? "portrait"
                : cfg.orientation == Configuration.ORIENTATION_LANDSCAPE ? "landscape" : "undefined";
        Activity act = activity;
        Object requested = act != null ? Integer.valueOf(act.getRequestedOrientation()) : "?";
        String settings = describeRotationSettings(ctx);
        AppLog.log("SublimeOrientation", reason + ": shown " + shown
                + " requested=" + requested + " " + settings);
    }

    @Override
    public final void onCancel(Object arguments) {
        // log only when a watcher was running
        if (this.watcher != null) {
            AppLog.log("SublimeOrientation", "watch stop");
        }
        // Disabling stops sensor callbacks, and clearing the field lets a later onListen start
        // fresh.
        OrientationEventListener watcher = this.watcher;
        if (watcher != null) watcher.disable();
        this.watcher = null;
    }

    @Override
    public final void onListen(Object arguments, EventSink callback) {
        Context context = this.appContext;
        if (context != null) {
            onCancel(null); // re-attach cleanly if a listener was already active
            // A fresh ObjectRef per listen means the first recognised orientation is always sent,
            // even if it equals the last one reported to an earlier listener.
            OrientationWatcher watcher = new OrientationWatcher(context, this, new ObjectRef(), callback);
            boolean canDetect = watcher.canDetectOrientation();
            AppLog.log("SublimeOrientation", "watch start canDetect=" + canDetect + " " + describeRotationSettings(context));

            if (!keysRegistered) {
                keysRegistered = true;
                // Kotlin's thread helper starts a daemon thread at default priority that runs the
                // mode 0 scan, keeping the content-provider queries off the caller's thread. The
                // flag is never reset, so the scan runs at most once per plugin instance.
                ThreadsKt.thread(true, true, null, "SublimeRotationKeys", -1, new SettingsScanTask(context, 0));
            }

            // When the sensor is unusable the watcher is kept but never enabled, so the stream
            // stays open without events.
            if (canDetect) watcher.enable();
            this.watcher = watcher;
        }
    }

    @Override
    public final void onMethodCall(MethodCall call, Result result) {
        Intrinsics.checkNotNullParameter(call, "call");
        if (Intrinsics.areEqual(call.method, "pinSensorLandscape")) {
            Activity act = this.activity;
            if (act == null) {
                // With no attached activity nothing is changed and Dart receives false.
                result.success(Boolean.FALSE);
                return;
            }
            // SENSOR_LANDSCAPE: either landscape side, following the physical sensor.
            act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            result.success(Boolean.TRUE);
        } else result.notImplemented();
    }

    @Override
    public final void onAttachedToActivity(ActivityPluginBinding binding) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        this.activity = binding.getActivity();
        // Baseline: orientation at attach + current rotation settings.
        Configuration cfg = this.activity.getResources().getConfiguration();
        Intrinsics.checkNotNullExpressionValue(cfg, "getConfiguration(...)");
        logConfiguration("activity attached", cfg);
    }

    @Override
    public final void onAttachedToEngine(FlutterPluginBinding binding) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        this.appContext = binding.getApplicationContext();
        // Log every configuration change with the requested and shown orientation.
        this.appContext.registerComponentCallbacks(this.configCallbacks);
        EventChannel ec = new EventChannel(binding.getBinaryMessenger(), "com.obletro.lumiere/device_orientation");
        ec.setStreamHandler(this);
        this.deviceChannel = ec;
        MethodChannel mc = new MethodChannel(binding.getBinaryMessenger(), "com.obletro.lumiere/orientation_pin");
        mc.setMethodCallHandler(this);
        this.pinChannel = mc;
    }

    @Override
    public final void onDetachedFromActivity() {
        this.activity = null;
    }

    @Override
    public final void onDetachedFromActivityForConfigChanges() {
        // During a configuration change the activity stays null until
        // onReattachedToActivityForConfigChanges supplies the new one.
        this.activity = null;
    }

    @Override
    public final void onDetachedFromEngine(FlutterPluginBinding binding) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        // Stops any active watcher before the channels are released.
        onCancel(null);
        binding.getApplicationContext().unregisterComponentCallbacks(this.configCallbacks);
        EventChannel eventChannel = this.deviceChannel;
        if (eventChannel != null) eventChannel.setStreamHandler(null);
        this.deviceChannel = null;
        MethodChannel methodChannel = this.pinChannel;
        if (methodChannel != null) methodChannel.setMethodCallHandler(null);
        this.pinChannel = null;
        // Cleared last; from here onListen and logConfiguration do nothing.
        this.appContext = null;
    }

    @Override
    public final void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        this.activity = binding.getActivity();
    }
}
