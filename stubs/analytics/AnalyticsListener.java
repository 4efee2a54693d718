// Stand-in for Media3's AnalyticsListener: the callbacks the app implements.
package analytics;

import java.io.IOException;

/** Stand-in for Media3's AnalyticsListener: the callbacks the app implements, each a no-op by default. */
public interface AnalyticsListener {
    default void onAudioDecoderInitialized(EventTime eventTime, String decoderName, long initializationDurationMs) {
    }

    default void onVideoDecoderInitialized(EventTime eventTime, String decoderName, long initializationDurationMs) {
    }

    default void onDroppedVideoFrames(EventTime eventTime, int droppedFrames, long elapsedMs) {
    }

    default void onTracksChanged(EventTime eventTime, common.Tracks tracks) {
    }

    default void onLoadCompleted(EventTime eventTime, source.LoadEventInfo loadEventInfo, source.MediaLoadData mediaLoadData) {
    }

    default void onLoadCanceled(EventTime eventTime, source.LoadEventInfo loadEventInfo, source.MediaLoadData mediaLoadData) {
    }

    default void onLoadError(EventTime eventTime, source.LoadEventInfo loadEventInfo, source.MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
    }

    default void onPlaybackStateChanged(EventTime eventTime, int state) {
    }

    default void onAudioInputFormatChanged(EventTime eventTime, common.Format format) {
    }

    default void onVideoDecoderReleased(EventTime eventTime, String decoderName) {
    }
}
