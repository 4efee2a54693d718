// Stand-in for Media3's PlaylistTimeline: one window and one period per source.
package player;

import java.util.List;

public final class PlaylistTimeline extends common.Timeline {
    private final source.ProgressiveSource[] sources;

    /**
     * The shuffle order is ignored; Media3's PlaylistTimeline uses it for window traversal.
     */
    public PlaylistTimeline(List<source.ProgressiveSource> sources, source.ShuffleOrder shuffleOrder) {
        this.sources = sources.toArray(new source.ProgressiveSource[0]);
    }

    @Override
    public int getWindowCount() {
        return sources.length;
    }

    @Override
    public common.Window getWindow(int windowIndex, common.Window window, long defaultPositionProjectionUs) {
        source.ProgressiveSource source = sources[windowIndex];
        window.uid = source.uid;
        window.mediaItem = source.mediaItem;
        window.durationUs = source.durationUs;
        window.isLive = source.isLive;
        window.defaultPositionUs = 0;
        return window;
    }

    @Override
    public common.Period getPeriod(int periodIndex, common.Period period, boolean setIds) {
        // The uid is set even when setIds is false.
        period.uid = sources[periodIndex].uid;
        period.windowIndex = periodIndex;
        period.durationUs = sources[periodIndex].durationUs;
        return period;
    }

    @Override
    public int indexOfPeriod(Object uid) {
        for (int i = 0; i < sources.length; i++) if (sources[i].uid.equals(uid)) return i;
        return -1;
    }
}
