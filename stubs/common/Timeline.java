// Stand-in for Media3's Timeline: windows, one period each.
package common;

import android.util.Pair;

public abstract class Timeline {
    public abstract int getWindowCount();

    public abstract Window getWindow(int windowIndex, Window window, long defaultPositionProjectionUs);

    /** Fills period for the period at the index. */
    public abstract Period getPeriod(int periodIndex, Period period, boolean setIds);

    public abstract int indexOfPeriod(Object uid);

    public final boolean isEmpty() {
        return getWindowCount() == 0;
    }

    /** The period uid and position in it for a window position (TIME_UNSET: the window's default). */
    public final Pair<Object, Long> getPeriodPosition(Window window, Period period, int windowIndex, long windowPositionUs) {
        getWindow(windowIndex, window, 0L);
        if (windowPositionUs == -9223372036854775807L) windowPositionUs = window.defaultPositionUs;
        return Pair.create(window.uid, windowPositionUs);
    }
}
