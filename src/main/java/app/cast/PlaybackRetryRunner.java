/*
 * Fires when a load was accepted but no playback signal arrived in time. It shares a finished flag
 * and the listener holder with PlaybackStartListener, so it acts only if the listener has not
 * already settled the attempt. When it acts it removes the listener, logs the URL and asks the
 * activity for the next attempt.
 */
package app.cast;

import android.util.Log;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import com.obletro.lumiere.MainActivity;

import reflect.BooleanRef;
import reflect.ObjectRef;
import io.flutter.plugin.common.MethodChannel.Result;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class PlaybackRetryRunner implements Runnable {
    /**
     * Shared with PlaybackStartListener; set to true by whichever acts first, and runs are no-ops
     * afterwards.
     */
    public final BooleanRef finished;
    public final int attempt;
    public final RemoteMediaClient client;
    public final ObjectRef callback;
    public final MainActivity activity;
    public final CastLoadAttempt loadAttempt;
    public final ArrayList history;
    public final CastRequest request;
    public final Result resultCallback;

    public PlaybackRetryRunner(BooleanRef finished, RemoteMediaClient client, ObjectRef callback, MainActivity activity, int attempt, CastLoadAttempt loadAttempt, CastRequest request, Result resultCallback, ArrayList history) {
        this.finished = finished;
        this.client = client;
        this.callback = callback;
        this.activity = activity;
        this.attempt = attempt;
        this.loadAttempt = loadAttempt;
        this.request = request;
        this.resultCallback = resultCallback;
        this.history = history;
    }

    @Override
    public final void run() {
        // Setting the flag before any other work keeps a late status update from also retrying.
        if (!this.finished.element) {
            this.finished.element = true;
            try {
                // A null holder raises an exception that the catch below swallows, so the retry
                // still goes ahead.
                Object registered = this.callback.element;
                if (registered == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("callback");
                    throw null;
                }
                // Any failure to unregister is ignored because the attempt is abandoned either
                // way.
                this.client.unregisterCallback((RemoteMediaClient.Callback) registered);
            } catch (Exception ignored) {
            }

            Log.w(this.activity.logTag, "attempt " + this.attempt + " gave no playback signal: " + this.loadAttempt.url);
            // Each timeout advances to attempt + 1 with a fixed message, reusing the same request,
            // result and history.
            this.activity.loadMedia(this.client, this.request, this.resultCallback, this.history, this.attempt + 1, "Cast never started playing this source");
        }

    }
}
