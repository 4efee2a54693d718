/*
 * Stands in front of a single DefaultAudioSink as its AudioSink. Most methods delegate one to one.
 * setPlayerId, setListener, setClock, handleDiscontinuity and setOffloadMode assign sink fields,
 * and getPlaybackParameters reads one. encodedInput is recomputed on each configure from the
 * format's MIME type. rawOnly is set from outside and makes both format queries refuse non-raw
 * formats. setOutputStreamOffsetUs does nothing.
 */
package app.media.audio;

import android.media.AudioDeviceInfo;
import android.os.Build;

import androidx.media3.exoplayer.audio.AudioSink;
import androidx.media3.exoplayer.audio.AudioSinkListener;
import androidx.media3.exoplayer.audio.ConfigurationException;
import androidx.media3.exoplayer.audio.DefaultAudioSink;
import androidx.media3.exoplayer.audio.WriteException;

import java.nio.ByteBuffer;

/**
 * Forwards to a DefaultAudioSink. Some calls set sink fields directly instead, and rawOnly can
 * hide encoded formats.
 */
public final class ForwardingAudioSink implements AudioSink {
    public final DefaultAudioSink sink;
    /**
     * When true, getFormatSupport returns 0 for any format whose MIME type is set and is not
     * audio/raw. A null MIME type still reaches the sink.
     */
    public volatile boolean rawOnly;
    /**
     * True after a configure whose MIME type is something other than audio/raw; a null MIME type
     * counts as raw.
     */
    public volatile boolean encodedInput;

    public ForwardingAudioSink(DefaultAudioSink sink) {
        this.sink = sink;
    }

    @Override
    public final void configure(common.Format format, int specifiedBufferSize, int[] outputChannels) throws ConfigurationException {
        String mimeType = format.sampleMimeType;
        this.encodedInput = mimeType != null && !mimeType.equals("audio/raw");
        // The flag is set before the sink call, so it reflects this format even if configure
        // throws.
        this.sink.configure(format, specifiedBufferSize, outputChannels);
    }

    @Override
    public final common.PlaybackParameters getPlaybackParameters() {
        // Reads the sink's playbackParameters field rather than calling a getter.
        return this.sink.playbackParameters;
    }

    @Override
    public final boolean handleBuffer(long timeUs, ByteBuffer buffer, int count) throws WriteException {
        return this.sink.handleBuffer(timeUs, buffer, count);
    }

    @Override
    public final boolean isEnded() {
        return this.sink.isEnded();
    }

    @Override
    public final boolean hasPendingData() {
        return this.sink.hasPendingData();
    }

    @Override
    public final void play() {
        this.sink.play();
    }

    @Override
    public final void setPlaybackParameters(common.PlaybackParameters params) {
        this.sink.setPlaybackParameters(params);
    }

    @Override
    public final void setAudioSessionId(int sessionId) {
        this.sink.setAudioSessionId(sessionId);
    }

    @Override
    public final void setPlayerId(analytics.PlayerId playerId) {
        // The player id is stored on the sink field without calling a sink method.
        this.sink.playerId = playerId;
    }

    public final void setOffloadMode(int mode) {
        DefaultAudioSink sink = this.sink;
        // The offload mode is stored only after util.DebugIds.checkState has been given whether
        // the platform level is at least Q.
        util.DebugIds.checkState(util.Platform.sdkInt >= Build.VERSION_CODES.Q);
        sink.offloadMode = mode;
    }

    @Override
    public final void setAudioAttributes(common.AudioAttributes attributes) {
        this.sink.setAudioAttributes(attributes);
    }

    @Override
    public final void setPreferredDevice(AudioDeviceInfo audioDeviceInfo) {
        this.sink.setPreferredDevice(audioDeviceInfo);
    }

    @Override
    public final void setSkipSilenceEnabled(boolean skipSilence) {
        this.sink.setSkipSilenceEnabled(skipSilence);
    }

    @Override
    public final boolean supportsFormat(common.Format format) {
        // This is true exactly when getFormatSupport is non-zero, so rawOnly also hides formats here.
        return getFormatSupport(format) != 0;
    }

    @Override
    public final void reset() {
        this.sink.reset();
    }

    /**
     * The offset is discarded, and the sink never receives it.
     */
    @Override
    public final void setOutputStreamOffsetUs(long offsetUs) {
    }

    @Override
    public final int getFormatSupport(common.Format format) {
        // When restricted to raw audio, report encoded formats as unsupported
        if (this.rawOnly) {
            String mimeType = format.sampleMimeType;
            if (mimeType != null && !mimeType.equals("audio/raw")) {
                return 0;
            }
        }
        return this.sink.getFormatSupport(format);
    }

    @Override
    public final void setListener(AudioSinkListener listener) {
        // The listener and clock setters below write sink fields directly, as handleDiscontinuity
        // does with startMediaTimeUsNeedsSync.
        this.sink.listener = listener;
    }

    @Override
    public final void flush() {
        this.sink.flush();
    }

    @Override
    public final void pause() {
        this.sink.pause();
    }

    @Override
    public final void playToEndOfStream() {
        this.sink.playToEndOfStream();
    }

    @Override
    public final void enableTunnelingV21() {
        this.sink.enableTunnelingV21();
    }

    @Override
    public final void disableTunneling() {
        this.sink.disableTunneling();
    }

    @Override
    public final void setClock(util.Clock clock) {
        // The clock goes to the sink's audioTrackPositionTracker, not to the sink itself.
        this.sink.audioTrackPositionTracker.clock = clock;
    }

    @Override
    public final void handleDiscontinuity() {
        this.sink.startMediaTimeUsNeedsSync = true;
    }

    @Override
    public final void setAuxEffectInfo(common.AuxEffectInfo auxEffectInfo) {
        this.sink.setAuxEffectInfo(auxEffectInfo);
    }

    @Override
    public final void setVolume(float volume) {
        this.sink.setVolume(volume);
    }

    @Override
    public final long getCurrentPositionUs(boolean sourceEnded) {
        return this.sink.getCurrentPositionUs(sourceEnded);
    }
}
