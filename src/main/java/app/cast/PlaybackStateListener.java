package app.cast;

import android.os.Handler;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.obletro.lumiere.MainActivity;

import app.tasks.DispatchTask;

import kotlin.jvm.internal.Intrinsics;

/**
 * Watches the session after playback has started. When the receiver goes idle, it reports back to
 * the activity with dispatch code 15 on the main handler.
 */
public final class PlaybackStateListener extends RemoteMediaClient.Callback {

    public final String expectedContentId;

    public final MainActivity activity;

    public PlaybackStateListener(MainActivity activity, String str) {
        this.activity = activity;
        this.expectedContentId = str;
    }

    @Override
    public final void onStatusUpdated() {
        Handler handler = this.activity.mainHandler;
        RemoteMediaClient remMediaClient = this.activity.remoteClient;
        // Reads the activity's current client rather than a captured one, so updates that arrive
        // after the client is cleared are dropped.
        if (remMediaClient == null) {
            return;
        }
        String expected = this.expectedContentId;
        // With a null expected id, every update is considered. A missing content id maps to "" and
        // a missing status to null, so neither matches a non-empty expected id.
        if (expected != null) {
            MediaStatus mediaStatus = remMediaClient.getMediaStatus();
            MediaInfo mediaInfo;
            String currentContentId;
            if (mediaStatus != null && (mediaInfo = mediaStatus.getMediaInfo()) != null) {
                String id = mediaInfo.getContentId();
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
        if (remMediaClient.getPlayerState() != 1) {
            return;
        }

        int idleReason = remMediaClient.getIdleReason();
        // Reasons 1 and 2 are reported without a message. Any other reason except 4 is ignored.
        if (idleReason == 1 || idleReason == 2) {
            handler.post(new DispatchTask(this.activity, 15, null));
            return;
        }

        // Idle reason 4 is reported as a playback error on the receiver
        if (idleReason == 4) {
            handler.post(new DispatchTask(this.activity, 15, "Cast playback error on the TV."));
        }
    }
}
