package playback;

import android.content.Intent;
import android.os.Build;
import android.util.Log;

import app.cast.Api26Calls;
import app.media.audio.PendingFlags;

import com.obletro.lumiere.MainActivity;
import com.obletro.lumiere.player.BackgroundPlaybackService;

/** Starts and stops BackgroundPlaybackService for MainActivity's lifecycle. */
public final class PlaybackControl {
    private PlaybackControl() {}

    public static void startBackground(MainActivity activity) {
        PendingFlags flags = BackgroundPlaybackService.resumeState;
        flags.startRequested = true;
        flags.stopRequested = false;
        Intent intent = new Intent(activity, BackgroundPlaybackService.class);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Api26Calls.startForegroundService(activity, intent);
            } else {
                activity.startService(intent);
            }
        } catch (RuntimeException e) {
            // From API 31 a foreground start from the background can be refused.
            flags.startRequested = false;
            Log.w("SublimeLifecycle", "background playback not started: " + e);
        }
    }

    public static void stopBackground(MainActivity activity) {
        PendingFlags flags = BackgroundPlaybackService.resumeState;
        // A start still on its way must reach startForeground first: onStartCommand then stops.
        if (flags.startRequested) {
            flags.stopRequested = true;
            return;
        }
        activity.stopService(new Intent(activity, BackgroundPlaybackService.class));
    }
}
