// Stand-in for Media3's LoadControl: a onTracksSelected, c onPrepared, i onStopped, j onReleased, b getBackBufferDurationUs, d retainBackBufferFromKeyframe, e shouldContinueLoading, f shouldStartPlayback, g shouldContinuePreloading, h getAllocator.
package l0;

public interface G_2 {
    void a(F_2 parameters, x0.g0_2 trackGroups, A0.w[] trackSelections);
    void c(m0.z_2 playerId);
    long b(m0.z_2 playerId);
    boolean e(F_2 parameters);
    boolean f(F_2 parameters);
    boolean g(common.Timeline timeline, x0.B mediaPeriodId, long bufferedDurationUs);
    B0.f_2 h();
    void i(m0.z_2 playerId);
    void j(m0.z_2 playerId);
    boolean d(m0.z_2 playerId);
}
