// Stand-in for Media3's AudioSink under the names the app implements: g configure, e/a get/set playback parameters, n handleBuffer, b isEnded, k hasPendingData, d play, h playToEndOfStream, l setAudioSessionId, m setPlayerId, j setAudioAttributes, u setSkipSilenceEnabled, c supportsFormat, t getFormatSupport (0 unsupported, 2 directly), s setOutputStreamOffsetUs, f setListener, p enableTunnelingV21, i disableTunneling, r setClock, v handleDiscontinuity, q setAuxEffectInfo, w setVolume, o getCurrentPositionUs.
package n0;

import android.media.AudioDeviceInfo;

import java.nio.ByteBuffer;

public interface p {
    void g(common.Format format, int specifiedBufferSize, int[] outputChannels) throws l_2;
    e0.G_2 e();
    boolean n(long presentationTimeUs, ByteBuffer buffer, int encodedAccessUnitCount) throws m_2;
    boolean b();
    boolean k();
    void d();
    void a(e0.G_2 playbackParameters);
    void l(int audioSessionId);
    void m(m0.z_2 playerId);
    void j(e0.d_2 audioAttributes);
    void setPreferredDevice(AudioDeviceInfo audioDeviceInfo);
    void u(boolean skipSilenceEnabled);
    boolean c(common.Format format);
    void reset();
    void s(long outputStreamOffsetUs);
    int t(common.Format format);
    void f(n_2 listener);
    void flush();
    void pause();
    void h();
    void p();
    void i();
    void r(h0.p clock);
    void v();
    void q(e0.c_2 auxEffectInfo);
    void w(float volume);
    long o(boolean sourceEnded);
}
