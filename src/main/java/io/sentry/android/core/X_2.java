// R8-merged Runnables, told apart by kind. Kind 17 makes the downloader's callback channel; kind 20 is Room's
// TransactionExecutor task: run the command, then start the next.
package io.sentry.android.core;

import android.content.Context;
import android.util.Log;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import kotlinx.coroutines.CompletableDeferred;

import tasks.CallbackRegistry;

import work.impl.utils.SerialExecutor;

public final class X_2 implements Runnable {
    public final Object a;
    public final int kind;
    public final Object b;

    public X_2(Object a, int kind, Object b) {
        this.a = a;
        this.kind = kind;
        this.b = b;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        switch (kind) {
            case 17: {
                // The channel lives on the callback engine (CallbackRegistry.engine), made here on first use; the
                // completed deferred carries the channel, or null when it could not be made.
                MethodChannel channel = null;
                try {
                    FlutterEngine engine = CallbackRegistry.engine;
                    if (engine == null) {
                        engine = new FlutterEngine(((Context) a).getApplicationContext());
                        CallbackRegistry.engine = engine;
                    }
                    channel = new MethodChannel(engine.getDartExecutor(), CallbackRegistry.CHANNEL);
                    CallbackRegistry.channel = channel;
                } catch (RuntimeException e) {
                    Log.e("Callbacks", "Could not make the callback channel", e);
                }
                ((CompletableDeferred<Object>) b).complete(channel);
                return;
            }
            case 20:
                try {
                    ((Runnable) a).run();
                } finally {
                    ((SerialExecutor) b).runNext();
                }
                break;
        }
    }
}
