/*
 * Serves a Flutter method channel for one short sound. "preload" loads a Flutter asset into a
 * fresh single-stream SoundPool, "play" plays it and schedules a delayed main-thread task, and
 * "release" frees everything. soundPool and loadedSoundId are shared across calls, so play has an
 * effect only after a preload. Preload answers its Result later from the load-complete listener
 * unless it fails first, and detaching from the engine releases the pool.
 */
package app.sound;

import app.tasks.DispatchTask;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;
import io.flutter.plugin.common.MethodChannel;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding;

import kotlin.text.StringsKt;

import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

public final class SoundPlugin implements FlutterPlugin, MethodCallHandler {
    public MethodChannel channel;
    /**
     * Sample id returned by SoundPool.load for the current pool; 0 means nothing is loaded.
     */
    public int loadedSoundId;
    public FlutterPluginBinding pluginBinding;
    public SoundPool soundPool;
    /**
     * Bound to the main looper so delayed play tasks run on the main thread and releaseSound can
     * cancel them.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Passing null to removeCallbacksAndMessages drops every pending task, so no scheduled play
     * task outlives the pool released here. With no pool, this only resets the fields.
     */
    public final void releaseSound() {
        this.handler.removeCallbacksAndMessages(null);
        SoundPool soundPool = this.soundPool;
        if (soundPool != null) {
            soundPool.release();
        }
        this.soundPool = null;
        this.loadedSoundId = 0;
    }

    @Override // FlutterPlugin
    public final void onAttachedToEngine(FlutterPluginBinding binding) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        this.pluginBinding = binding;
        MethodChannel newChannel = new MethodChannel(binding.getBinaryMessenger(), "com.obletro.lumiere/intro_sound");
        newChannel.setMethodCallHandler(this);
        this.channel = newChannel;
    }

    /**
     * Clears the handler first so no further calls arrive while the plugin is being torn down.
     */
    @Override // FlutterPlugin
    public final void onDetachedFromEngine(FlutterPluginBinding binding) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        MethodChannel oldChannel = this.channel;
        if (oldChannel != null) {
            oldChannel.setMethodCallHandler(null);
        }
        this.channel = null;
        this.pluginBinding = null;
        releaseSound();
    }

    @Override // MethodCallHandler
    public final void onMethodCall(MethodCall call, Result result) {
        Intrinsics.checkNotNullParameter(call, "call");
        String method = call.method;
        Result errorReporter = result;
        if (method != null) {
            // Dispatch on the method name's hash, then confirm with equals.
            int hashCode = method.hashCode();
            if (hashCode != -318476791) {
                if (hashCode != 3443508) {
                    if (hashCode == 1090594823 && method.equals("release")) {
                        releaseSound();
                        errorReporter.success(null);
                        return;
                    }
                } else if (method.equals("play")) {
                    Number number = (Number) call.argument("releaseAfterMs");
                    // A missing releaseAfterMs becomes 0, so the task is posted with no delay.
                    long releaseAfterMs = number != null ? number.longValue() : 0L;
                    SoundPool soundPool = this.soundPool;
                    if (soundPool != null) {
                        // Full volume on both channels, priority 1, loop 0 (play once), normal
                        // rate. Without a prior preload the pool is null, nothing plays, and the
                        // call still succeeds.
                        soundPool.play(this.loadedSoundId, 1.0f, 1.0f, 1, 0, 1.0f);
                        // The task receives this plugin and the pool it played on; releaseSound
                        // cancels it if still pending.
                        this.handler.postDelayed(new DispatchTask(this, 23, soundPool), releaseAfterMs);
                    }
                    errorReporter.success(null);
                    return;
                }
            } else if (method.equals("preload")) {
                String asset = (String) call.argument("asset");
                FlutterPluginBinding binding = this.pluginBinding;
                // A null or whitespace-only asset, or a detached plugin, is rejected before any
                // pool is touched.
                if (asset == null || StringsKt.isBlank(asset) || binding == null) {
                    errorReporter.error("ARG", "missing asset", null);
                    return;
                }
                // Drops any earlier pool and pending tasks so at most one pool exists.
                releaseSound();
                try {
                    String assetPath = binding.getFlutterAssets().getAssetFilePathByName(asset);
                    AssetFileDescriptor descriptor = binding.getApplicationContext().getAssets().openFd(assetPath);
                    Intrinsics.checkNotNullExpressionValue(descriptor, "openFd(...)");
                    AudioAttributes attributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
                    SoundPool pool = new SoundPool.Builder().setMaxStreams(1).setAudioAttributes(attributes).build();
                    this.soundPool = pool;
                    // Registered before load so the listener that answers this Result is in place
                    // when loading finishes.
                    pool.setOnLoadCompleteListener(new SoundLoadCompleteListener(errorReporter));
                    this.loadedSoundId = pool.load(descriptor, 1);
                    descriptor.close();
                    // The code treats an id of 0 as a failed load and answers with an error
                    // instead of waiting for the listener.
                    if (this.loadedSoundId == 0) {
                        releaseSound();
                        errorReporter.error("LOAD", "unreadable sound", null);
                        return;
                    }
                    return;
                } catch (Exception e) {
                    releaseSound();
                    errorReporter.error("LOAD", e.getMessage(), null);
                    return;
                }
            }
        }
        // Reached for a null method name or any name other than the three handled ones.
        errorReporter.notImplemented();
    }
}
