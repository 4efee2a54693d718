/*
 * Bridges SoundPool load completion to a Flutter Result, answering it on each callback with
 * whether loading succeeded.
 */
package app.sound;

import io.flutter.plugin.common.MethodChannel.Result;

import android.media.SoundPool;

public final class SoundLoadCompleteListener implements SoundPool.OnLoadCompleteListener {
    /**
     * Answered on every completion event the pool reports.
     */
    public final Result callback;

    public SoundLoadCompleteListener(Result errorReporter) {
        this.callback = errorReporter;
    }

    @Override // android.media.SoundPool.OnLoadCompleteListener
    public final void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        // A status of 0 means the sample loaded successfully.
        this.callback.success(Boolean.valueOf(status == 0));
    }
}
