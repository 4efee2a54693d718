package app.media.audio;

import android.util.Log;

/**
 * Kind 1 (hdrRunnable): every 0.5 s until the surface has a display, then sends hdr once for the
 * current tracks with that display's HDR support. Kind 0 (stallCheck): every second, asks
 * ReconnectingDataSource for a reconnect (stamps reconnectRequest) when playback that had been
 * ready has buffered at one position for 3 s, at most 5 times per open.
 */
public final class PeriodicTask implements Runnable {
    public final MediaPlayerView view;
    public final int kind;

    public PeriodicTask(MediaPlayerView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (view.released) return;
        player.PlayerState exo = view.exoPlayer;
        if (kind == 1) {
            if (view.surfaceView.getDisplay() == null) {
                view.handler.postDelayed(this, 500L);
            } else {
                MediaPlayerView.checkDolbyVision(view, exo.playbackInfo.trackSelectorResult.tracks);
            }
            return;
        }
        ReconnectState cursor = view.reconnectState;
        long position = exo.getContentPosition(exo.playbackInfo);
        if (cursor.pending && view.firstFrameRendered && exo.playbackInfo.state == 2 && position == cursor.lastPosition) {
            cursor.elapsedMs += 1000L;
            if (cursor.elapsedMs >= 3000L && cursor.reconnectAttempts < 5) {
                cursor.elapsedMs = 0L;
                view.reconnectRequest.value.set(System.currentTimeMillis());
                Log.w("SublimePlayer", cursor.appendReconnectInfo("stalled at " + position + "ms"));
            }
        } else {
            cursor.lastPosition = position;
            cursor.elapsedMs = 0L;
        }
        view.handler.postDelayed(this, 1000L);
    }
}
