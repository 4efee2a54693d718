/*
 * Follows playback after a cast has started and reports when the receiver's player goes idle for
 * the expected media. It reads the client from the activity on each update, so it goes quiet once
 * that field is cleared. Finished or canceled playback and receiver errors are posted to the main
 * handler as DispatchTask messages.
 */
package app.cast;

import android.os.Handler;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.obletro.lumiere.MainActivity;

import app.tasks.DispatchTask;

import kotlin.jvm.internal.Intrinsics;

public final class PlaybackStateListener extends RemoteMediaClient.Callback {

    /**
     * When null, every update is treated as belonging to the watched media.
     */
    public final String expectedContentId;

    public final MainActivity activity;

    public PlaybackStateListener(MainActivity activity, String str) {
        this.activity = activity;
        this.expectedContentId = str;
    }

    @Override
    public final void onStatusUpdated() {
        Handler handler = this.activity.mainHandler;
        RemoteMediaClient client = this.activity.remoteClient;
        // remoteClient is read each time rather than kept, so clearing it on the activity stops
        // all reporting from this listener.
        if (client == null) {
            return;
        }
        String expected = this.expectedContentId;
        if (expected != null) {
            MediaStatus mediaStatus = client.getMediaStatus();
            MediaInfo mediaInfo;
            String currentContentId;
            if (mediaStatus != null && (mediaInfo = mediaStatus.getMediaInfo()) != null) {
                String id = mediaInfo.getContentId();
                // A missing ID becomes an empty string; only a missing status or media info yields
                // null, which never equals a non-null expected ID.
                currentContentId = id == null ? "" : id;
            } else {
                currentContentId = null;
            }
            // Ignore updates that belong to other media
            if (!Intrinsics.areEqual(currentContentId, expected)) {
                return;
            }
        }
        // Only an idle player is reported back
        if (client.getPlayerState() != MediaStatus.PLAYER_STATE_IDLE) {
            return;
        }

        int idleReason = client.getIdleReason();
        // FINISHED and CANCELED are reported without a message. Any other reason except ERROR is
        // ignored.
        if (idleReason == MediaStatus.IDLE_REASON_FINISHED || idleReason == MediaStatus.IDLE_REASON_CANCELED) {
            handler.post(new DispatchTask(this.activity, 15, null));
            return;
        }

        // Idle reason ERROR is reported as a playback error on the receiver
        if (idleReason == MediaStatus.IDLE_REASON_ERROR) {
            handler.post(new DispatchTask(this.activity, 15, "Cast playback error on the TV."));
        }
    }
}
