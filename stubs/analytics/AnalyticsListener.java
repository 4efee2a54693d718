// Stand-in for Media3's AnalyticsListener under the names the app implements: k/g audio/video decoder initialized, m dropped video frames, w tracks changed, x/o/h load completed/canceled/ error, F playback state changed.
package analytics;

import java.io.IOException;

/**
 * Stand-in for Media3's AnalyticsListener under the names the app implements: k/g audio/video
 * decoder initialized, m dropped video frames, w tracks changed, x/o/h load completed/canceled/
 * error, F playback state changed. Each is a no-op by default.
 */
public interface AnalyticsListener {
    default void k(EventTime eventTime, String decoderName, long initializationDurationMs) {
    }

    default void g(EventTime eventTime, String decoderName, long initializationDurationMs) {
    }

    default void m(EventTime eventTime, int droppedFrames, long elapsedMs) {
    }

    default void w(EventTime eventTime, common.Tracks tracks) {
    }

    default void x(EventTime eventTime, source.LoadEventInfo loadEventInfo, source.MediaLoadData mediaLoadData) {
    }

    default void o(EventTime eventTime, source.LoadEventInfo loadEventInfo, source.MediaLoadData mediaLoadData) {
    }

    default void h(EventTime eventTime, source.LoadEventInfo loadEventInfo, source.MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
    }

    default void F(EventTime eventTime, int state) {
    }

    default void onAudioInputFormatChanged(EventTime eventTime, common.Format format) {
    }

    default void onVideoDecoderReleased(EventTime eventTime, String decoderName) {
    }
}
