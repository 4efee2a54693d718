/*
 * Watches the receiver's status after a load is accepted and decides whether this attempt started
 * playing or was rejected. It shares a finished flag and listener holder with PlaybackRetryRunner,
 * so only one of them settles the attempt. On start it removes itself, cancels the timeout, swaps
 * in a PlaybackStateListener for ongoing playback and answers the Flutter call with success. On
 * rejection it asks the activity for the next attempt.
 */
package app.cast;

import android.util.Log;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.obletro.lumiere.MainActivity;

import reflect.BooleanRef;
import reflect.ObjectRef;
import io.flutter.plugin.common.MethodChannel.Result;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class PlaybackStartListener extends RemoteMediaClient.Callback {
    public final BooleanRef finished;
    public final int attempt;
    public final RemoteMediaClient client;
    public final ObjectRef callback;
    public final ArrayList history;
    public final MainActivity activity;
    public final CastLoadAttempt loadAttempt;
    public final PlaybackRetryRunner timeout;
    public final CastRequest request;
    public final Result resultCallback;

    public PlaybackStartListener(BooleanRef finished, RemoteMediaClient client, CastLoadAttempt loadAttempt, MainActivity activity, PlaybackRetryRunner timeout, ObjectRef callback, int attempt, Result resultCallback, CastRequest request, ArrayList history) {
        this.finished = finished;
        this.client = client;
        this.loadAttempt = loadAttempt;
        this.activity = activity;
        this.timeout = timeout;
        this.callback = callback;
        this.attempt = attempt;
        this.resultCallback = resultCallback;
        this.request = request;
        this.history = history;
    }

    @Override
    public final void onStatusUpdated() {
        String logTag = this.activity.logTag;
        String url = this.loadAttempt.url;
        // Once the attempt is settled, further updates are ignored until the listener is
        // unregistered.
        if (!this.finished.element) {
            MediaStatus mediaStatus = this.client.getMediaStatus();
            if (mediaStatus != null) {
                MediaInfo mediaInfo = mediaStatus.getMediaInfo();
                String contentId;
                // A missing content ID becomes an empty string and missing media info becomes
                // null, so neither matches a non-empty attempt URL and the update is skipped.
                if (mediaInfo != null) {
                    contentId = mediaInfo.getContentId();
                    if (contentId == null) {
                        contentId = "";
                    }
                } else {
                    contentId = null;
                }

                // Updates for other media, such as what was playing before this load, must not
                // settle this attempt.
                if (!Intrinsics.areEqual(contentId, url)) {
                    return;
                }

                int playerState = mediaStatus.getPlayerState();
                // Playing and buffering count as started, and idle with reason ERROR counts as
                // rejected. Any other state waits for a later update or the timeout.
                boolean started = (playerState == MediaStatus.PLAYER_STATE_PLAYING || playerState == MediaStatus.PLAYER_STATE_BUFFERING);
                boolean rejected = (playerState == MediaStatus.PLAYER_STATE_IDLE && mediaStatus.getIdleReason() == MediaStatus.IDLE_REASON_ERROR);
                if (started || rejected) {
                    // Marked finished before the timeout is removed and the listener unregistered,
                    // so a timeout already queued does nothing.
                    this.finished.element = true;
                    // Cancels the pending PlaybackRetryRunner; without this it would still fire,
                    // though the flag would make it a no-op.
                    this.activity.mainHandler.removeCallbacks(this.timeout);

                    // A null holder throws here and is swallowed, so the outcome is still handled.
                    try {
                        Object registered = this.callback.element;
                        if (registered == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("callback");
                            throw null;
                        }
                        this.client.unregisterCallback((RemoteMediaClient.Callback) registered);
                    } catch (Exception ex) {
                    }

                    if (started) {
                        Log.d(logTag, "attempt " + this.attempt + " playing: " + url);
                        // A direct attempt that plays stops HlsProxy; an attempt through the proxy
                        // keeps it running for the stream.
                        if (!this.loadAttempt.usesProxy) {
                            HlsProxy.stop();
                        }

                        // The activity's remote client and callback are replaced before the new
                        // listener is registered, so PlaybackStateListener finds remoteClient set
                        // on its first update.
                        this.activity.detachSessionListener();
                        PlaybackStateListener stateListener = new PlaybackStateListener(this.activity, url);
                        this.activity.remoteClient = this.client;
                        this.activity.remoteCallback = stateListener;
                        this.client.registerCallback(stateListener);
                        // The Flutter call is answered only here or on final failure inside
                        // loadMedia, so it gets exactly one success per started playback.
                        this.resultCallback.success(null);
                    } else {
                        Log.w(logTag, "attempt " + this.attempt + " rejected by receiver: " + url);
                        // A rejected attempt moves to attempt + 1 with a fixed message, like the
                        // timeout path.
                        this.activity.loadMedia(this.client, this.request, this.resultCallback, this.history, this.attempt + 1, "Cast rejected the media after loading (unsupported format)");
                    }

                }
            }
        }
    }
}
