package app.tasks;

/** Kind 11: ends the player view's brief audio disable. Kind 25: releases the player's analytics collector. */
public final class IndexedRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public IndexedRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        if (kind == 11) {
            ((app.media.audio.MediaPlayerView) target).stopVolumeBoost();
        } else if (kind == 25) {
            ((analytics.AnalyticsCollector) target).release();
        }
    }
}
