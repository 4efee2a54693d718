/*
 * Handles the receiver's reply to one media load. On success it creates a shared finished flag, a
 * timeout runner and a status listener that both hold that flag, registers the listener and
 * schedules the timeout, so whichever sees an outcome first wins. On failure it asks the activity
 * to try the next attempt with an error message. The Flutter result, request and history travel
 * with each step so a later attempt can still answer the original call.
 */
package app.cast;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import com.google.android.gms.common.api.Status;
import com.obletro.lumiere.MainActivity;

import format.StringFormats;

import reflect.BooleanRef;
import reflect.ObjectRef;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;

import io.flutter.plugin.common.MethodChannel;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class MediaLoadResultCallback implements ResultCallback<Result> {
    public final CastLoadAttempt loadAttempt;
    /**
     * Index of the attempt that produced this reply; every retry path passes attempt + 1 to
     * loadMedia.
     */
    public final int attempt;
    public final RemoteMediaClient client;
    /**
     * Shared with later attempts and handed to loadMedia on each retry.
     */
    public final ArrayList history;
    public final CastRequest request;
    public final MethodChannel.Result resultCallback;
    public final MainActivity activity;

    public MediaLoadResultCallback(MainActivity activity, RemoteMediaClient client, CastRequest request, MethodChannel.Result resultCallback, ArrayList history, int attempt, CastLoadAttempt loadAttempt) {
        this.activity = activity;
        this.client = client;
        this.request = request;
        this.resultCallback = resultCallback;
        this.history = history;
        this.attempt = attempt;
        this.loadAttempt = loadAttempt;
    }

    @Override
    public final void onResult(Result mediaResult) {
        Intrinsics.checkNotNullParameter(mediaResult, "mediaResult");
        Status status = mediaResult.getStatus();
        Intrinsics.checkNotNullExpressionValue(status, "getStatus(...)");
        // Success here only means the receiver accepted the load request; whether playback
        // actually starts is decided by the listener or the timeout.
        if (status.isSuccess()) {
            // finished is set by whichever of the listener or timeout acts first, so the other
            // does nothing.
            BooleanRef finished = new BooleanRef();
            ObjectRef callback = new ObjectRef();
            final PlaybackRetryRunner timeout = new PlaybackRetryRunner(finished, this.client, callback, this.activity, this.attempt, this.loadAttempt, this.request, this.resultCallback, this.history);
            PlaybackStartListener startListener = new PlaybackStartListener(finished, this.client, this.loadAttempt, this.activity, timeout, callback, this.attempt, this.resultCallback, this.request, this.history);
            // The listener is stored in the shared holder before registration, so the timeout can
            // unregister it even though the timeout was built first.
            callback.element = startListener;
            this.client.registerCallback(startListener);
            // If no start or rejection is seen within playbackStartTimeoutMs, the timeout runs on
            // the main handler and moves to the next attempt.
            this.activity.mainHandler.postDelayed(timeout, this.activity.playbackStartTimeoutMs);
        } else {
            // The receiver's own message is preferred; when it is null a message with the numeric
            // status code is built instead.
            String msg = status.getStatusMessage();
            if (msg == null) {
                msg = StringFormats.concat("Cast media load failed (", status.getStatusCode(), ")");
            }
            this.activity.loadMedia(this.client, this.request, this.resultCallback, this.history, this.attempt + 1, msg);
        }
    }
}
