// Stand-in for Media3's EventLogger: logs state changes and load errors under "EventLogger".
package logging;

import android.util.Log;

public final class EventLogger implements analytics.AnalyticsListener {
    @Override
    public void onPlaybackStateChanged(analytics.EventTime eventTime, int state) {
        // This logs the raw state number, where Media3's EventLogger logs its name, such as READY.
        Log.d("EventLogger", "state [" + eventTime.realtimeMs + ", " + state + "]");
    }

    @Override
    public void onLoadError(analytics.EventTime eventTime, source.LoadEventInfo info, source.MediaLoadData data, java.io.IOException error, boolean wasCanceled) {
        Log.e("EventLogger", "internalError [" + eventTime.realtimeMs + ", loadError]", error);
    }
}
