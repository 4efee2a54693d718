// Stand-in for Media3's LoadControl.Parameters: b timeline, c media period id, d playback position (us), e buffered duration (us), f playback speed, g rebuffering (playback waits for data after it had started), i target live offset (us); the player id (a) and play when ready (h) are not kept.
package l0;

public final class F_2 {
    public final common.Timeline b;
    public final x0.B c;
    public final long d;
    public final long e;
    public final float f;
    public final boolean g;
    public final long i;

    public F_2(m0.z_2 a, common.Timeline b, x0.B c, long d, long e, float f, boolean g, boolean h, long i) {
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
        this.g = g;
        this.i = i;
    }
}
