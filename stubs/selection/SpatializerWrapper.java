/*
 * Fields only; Media3's wrapper has methods.
 */
package selection;

import android.media.Spatializer;
import android.os.Handler;

/** Stand-in for Media3's DefaultTrackSelector.SpatializerWrapperV32. */
public final class SpatializerWrapper {
    public Spatializer spatializer;
    public Handler handler;
    public SpatializerListener listener;
}
