// R8-merged main-thread runnables, told apart by kind. Kind 17 makes the downloader's callback channel.
package io.sentry.android.core;

import android.content.Context;
import android.util.Log;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import kotlinx.coroutines.CompletableDeferred;

import tasks.CallbackRegistry;

public final class X_2 implements Runnable {
    private final int kind;
    // Kind 17's values; not final, as the other kinds come with constructors of their own.
    private Context context;
    private CompletableDeferred<Object> deferred;

    public X_2(Context context, int kind, CompletableDeferred<Object> deferred) {
        this.kind = kind;
        this.context = context;
        this.deferred = deferred;
    }

    @Override
    public void run() {
        switch (kind) {
            case 17: {
                // The channel lives on the callback engine (CallbackRegistry.engine), made here on first use; the
                // completed deferred carries the channel, or null when it could not be made.
                MethodChannel channel = null;
                try {
                    FlutterEngine engine = CallbackRegistry.engine;
                    if (engine == null) {
                        engine = new FlutterEngine(context.getApplicationContext());
                        CallbackRegistry.engine = engine;
                    }
                    channel = new MethodChannel(engine.getDartExecutor(), CallbackRegistry.CHANNEL);
                    CallbackRegistry.channel = channel;
                } catch (RuntimeException e) {
                    Log.e("Callbacks", "Could not make the callback channel", e);
                }
                deferred.complete(channel);
                return;
            }
        }
    }
}
