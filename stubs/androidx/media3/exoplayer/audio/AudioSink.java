// Stand-in for Media3's AudioSink under the names the app implements: g configure, e/a get/set playback parameters, n handleBuffer, b isEnded, k hasPendingData, d play, h playToEndOfStream, l setAudioSessionId, m setPlayerId, j setAudioAttributes, u setSkipSilenceEnabled, c supportsFormat, t getFormatSupport (0 unsupported, 2 directly), s setOutputStreamOffsetUs, f setListener, p enableTunnelingV21, i disableTunneling, r setClock, v handleDiscontinuity, q setAuxEffectInfo, w setVolume, o getCurrentPositionUs.
package androidx.media3.exoplayer.audio;

import android.media.AudioDeviceInfo;

import java.nio.ByteBuffer;

public interface AudioSink {
    void configure(common.Format format, int specifiedBufferSize, int[] outputChannels) throws ConfigurationException;
    common.PlaybackParameters getPlaybackParameters();
    boolean handleBuffer(long presentationTimeUs, ByteBuffer buffer, int encodedAccessUnitCount) throws WriteException;
    boolean isEnded();
    boolean hasPendingData();
    void play();
    void setPlaybackParameters(common.PlaybackParameters playbackParameters);
    void setAudioSessionId(int audioSessionId);
    void setPlayerId(analytics.PlayerId playerId);
    void setAudioAttributes(common.AudioAttributes audioAttributes);
    void setPreferredDevice(AudioDeviceInfo audioDeviceInfo);
    void setSkipSilenceEnabled(boolean skipSilenceEnabled);
    boolean supportsFormat(common.Format format);
    void reset();
    void setOutputStreamOffsetUs(long outputStreamOffsetUs);
    int getFormatSupport(common.Format format);
    void setListener(AudioSinkListener listener);
    void flush();
    void pause();
    void playToEndOfStream();
    void enableTunnelingV21();
    void disableTunneling();
    void setClock(util.Clock clock);
    void handleDiscontinuity();
    void setAuxEffectInfo(common.AuxEffectInfo auxEffectInfo);
    void setVolume(float volume);
    long getCurrentPositionUs(boolean sourceEnded);
}
