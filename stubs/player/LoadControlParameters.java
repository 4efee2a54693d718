// Stand-in for Media3's LoadControl.Parameters: b timeline, c media period id, d playback position (us), e buffered duration (us), f playback speed, g rebuffering (playback waits for data after it had started), i target live offset (us); the player id (a) and play when ready (h) are not kept.
package player;

public final class LoadControlParameters {
    public final common.Timeline b;
    public final source.MediaPeriodId c;
    public final long d;
    public final long e;
    public final float f;
    public final boolean g;
    public final long i;

    public LoadControlParameters(analytics.PlayerId a, common.Timeline b, source.MediaPeriodId c, long d, long e, float f, boolean g, boolean h, long i) {
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
        this.g = g;
        this.i = i;
    }
}
