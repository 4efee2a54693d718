// Stand-in for Media3's AudioSink under the names the app implements: g configure, e/a get/set playback parameters, n handleBuffer, b isEnded, k hasPendingData, d play, h playToEndOfStream, l setAudioSessionId, m setPlayerId, j setAudioAttributes, u setSkipSilenceEnabled, c supportsFormat, t getFormatSupport (0 unsupported, 2 directly), s setOutputStreamOffsetUs, f setListener, p enableTunnelingV21, i disableTunneling, r setClock, v handleDiscontinuity, q setAuxEffectInfo, w setVolume, o getCurrentPositionUs.
package androidx.media3.exoplayer.audio;

import android.media.AudioDeviceInfo;

import java.nio.ByteBuffer;

public interface AudioSink {
    void g(common.Format format, int specifiedBufferSize, int[] outputChannels) throws ConfigurationException;
    common.PlaybackParameters e();
    boolean n(long presentationTimeUs, ByteBuffer buffer, int encodedAccessUnitCount) throws WriteException;
    boolean b();
    boolean k();
    void d();
    void a(common.PlaybackParameters playbackParameters);
    void l(int audioSessionId);
    void m(analytics.PlayerId playerId);
    void j(common.AudioAttributes audioAttributes);
    void setPreferredDevice(AudioDeviceInfo audioDeviceInfo);
    void u(boolean skipSilenceEnabled);
    boolean c(common.Format format);
    void reset();
    void s(long outputStreamOffsetUs);
    int t(common.Format format);
    void f(AudioSinkListener listener);
    void flush();
    void pause();
    void h();
    void p();
    void i();
    void r(util.Clock clock);
    void v();
    void q(common.AuxEffectInfo auxEffectInfo);
    void w(float volume);
    long o(boolean sourceEnded);
}
