// Stand-in for Media3's AnalyticsListener under the names the app implements: k/g audio/video decoder initialized, m dropped video frames, w tracks changed, x/o/h load completed/canceled/ error, F playback state changed.
package m0;

import java.io.IOException;

/**
 * Stand-in for Media3's AnalyticsListener under the names the app implements: k/g audio/video
 * decoder initialized, m dropped video frames, w tracks changed, x/o/h load completed/canceled/
 * error, F playback state changed. Each is a no-op by default.
 */
public interface b_2 {
    default void k(a_2 eventTime, String decoderName, long initializationDurationMs) {
    }

    default void g(a_2 eventTime, String decoderName, long initializationDurationMs) {
    }

    default void m(a_2 eventTime, int droppedFrames, long elapsedMs) {
    }

    default void w(a_2 eventTime, common.Tracks tracks) {
    }

    default void x(a_2 eventTime, x0.s_2 loadEventInfo, x0.x_2 mediaLoadData) {
    }

    default void o(a_2 eventTime, x0.s_2 loadEventInfo, x0.x_2 mediaLoadData) {
    }

    default void h(a_2 eventTime, x0.s_2 loadEventInfo, x0.x_2 mediaLoadData, IOException error, boolean wasCanceled) {
    }

    default void F(a_2 eventTime, int state) {
    }

    default void onAudioInputFormatChanged(a_2 eventTime, common.Format format) {
    }

    default void onVideoDecoderReleased(a_2 eventTime, String decoderName) {
    }
}
