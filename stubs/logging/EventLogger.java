// Stand-in for Media3's EventLogger: logs state changes and load errors under "EventLogger".
package logging;

import android.util.Log;

public final class EventLogger implements m0.b_2 {
    @Override
    public void F(m0.a_2 eventTime, int state) {
        Log.d("EventLogger", "state [" + eventTime.realtimeMs + ", " + state + "]");
    }

    @Override
    public void h(m0.a_2 eventTime, x0.s_2 info, x0.x_2 data, java.io.IOException error, boolean wasCanceled) {
        Log.e("EventLogger", "internalError [" + eventTime.realtimeMs + ", loadError]", error);
    }
}
