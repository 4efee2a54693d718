package app.media.audio;

import android.os.SystemClock;

/** Fires 20 s after an open that reached neither ready, end nor error: stops the player and sends an error. */
public final class OpenTimeoutTask implements Runnable {
    public final events.TimeoutSnapshot snapshot;
    public final MediaPlayerView view;
    public final long openedAt;

    public OpenTimeoutTask(events.TimeoutSnapshot snapshot, MediaPlayerView view, long openedAt) {
        this.snapshot = snapshot;
        this.view = view;
        this.openedAt = openedAt;
    }

    @Override
    public void run() {
        if (view.openTimeout != this) return;
        view.openTimeout = null;
        long bytes = view.transferCounter.bytesTransferred.get() - snapshot.bytesAtOpen;
        view.exoPlayer.stop();
        view.sendError("Timed out opening the stream: " + bytes + " bytes in " + (SystemClock.elapsedRealtime() - openedAt) + " ms", null);
    }
}
