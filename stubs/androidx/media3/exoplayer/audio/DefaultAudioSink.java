// Stand-in for Media3's DefaultAudioSink.
package androidx.media3.exoplayer.audio;

import android.media.AudioDeviceInfo;

import java.nio.ByteBuffer;

/**
 * Stand-in for Media3's DefaultAudioSink. PCM input runs through its audio processors and is
 * counted as played; no AudioTrack is opened. Its output takes PCM and, as an HDMI TV would,
 * AC-3 and E-AC-3 as they are. Fields the app writes: playbackParameters, playerId, offloadMode,
 * listener, audioTrackPositionTracker.clock, startMediaTimeUsNeedsSync.
 */
public final class DefaultAudioSink implements AudioSink {
    /** Stand-in for the AudioTrackPositionTracker: the clock. */
    public static final class PositionTracker {
        public util.Clock clock;
    }

    public final common.BaseAudioProcessor[] processors;
    public final PositionTracker audioTrackPositionTracker = new PositionTracker();
    public common.PlaybackParameters playbackParameters = common.PlaybackParameters.DEFAULT;
    public analytics.PlayerId playerId;
    public int offloadMode;
    public AudioSinkListener listener;
    public boolean startMediaTimeUsNeedsSync;
    /** The configured input format, or null. */
    public common.Format inputFormat;
    public common.AudioFormat outputFormat;
    public boolean ended;
    private long framesWritten;

    public DefaultAudioSink(common.BaseAudioProcessor[] processors) {
        this.processors = processors;
    }

    @Override
    public void configure(common.Format format, int specifiedBufferSize, int[] outputChannels) throws ConfigurationException {
        if (getFormatSupport(format) == 0) throw new ConfigurationException("Unsupported format " + format.sampleMimeType);
        inputFormat = format;
        outputFormat = null;
        if ("audio/raw".equals(format.sampleMimeType)) {
            common.AudioFormat audioFormat = new common.AudioFormat(format.sampleRate, format.channelCount, 2);
            for (common.BaseAudioProcessor processor : processors) {
                common.AudioFormat out = processor.configure(audioFormat);
                if (processor.isActive()) audioFormat = out;
            }
            outputFormat = audioFormat;
        }
        flush();
    }

    @Override
    public common.PlaybackParameters getPlaybackParameters() {
        return playbackParameters;
    }

    @Override
    public boolean handleBuffer(long presentationTimeUs, ByteBuffer buffer, int encodedAccessUnitCount) throws WriteException {
        if (inputFormat == null) throw new WriteException("not configured");
        ByteBuffer data = buffer;
        if (outputFormat != null) {
            for (common.BaseAudioProcessor processor : processors) {
                if (!processor.isActive()) continue;
                processor.queueInput(data);
                data = processor.getOutput();
            }
            framesWritten += data.remaining() / (2L * Math.max(1, outputFormat.channelCount));
        }
        // The whole buffer is consumed and true returned every time, so a caller never sees the
        // back-pressure Media3 signals by returning false.
        buffer.position(buffer.limit());
        return true;
    }

    @Override
    public boolean isEnded() {
        return ended;
    }

    @Override
    public boolean hasPendingData() {
        // Always false, whereas Media3 reports data still queued in its AudioTrack.
        return false;
    }

    @Override
    public void play() {
    }

    @Override
    public void setPlaybackParameters(common.PlaybackParameters playbackParameters) {
        this.playbackParameters = playbackParameters;
    }

    @Override
    public void setAudioSessionId(int audioSessionId) {
    }

    @Override
    public void setPlayerId(analytics.PlayerId playerId) {
        this.playerId = playerId;
    }

    @Override
    public void setAudioAttributes(common.AudioAttributes audioAttributes) {
    }

    @Override
    public void setPreferredDevice(AudioDeviceInfo audioDeviceInfo) {
    }

    @Override
    public void setSkipSilenceEnabled(boolean skipSilenceEnabled) {
    }

    @Override
    public boolean supportsFormat(common.Format format) {
        return getFormatSupport(format) != 0;
    }

    @Override
    public void reset() {
        flush();
        inputFormat = null;
        outputFormat = null;
        for (common.BaseAudioProcessor processor : processors) processor.reset();
    }

    @Override
    public void setOutputStreamOffsetUs(long outputStreamOffsetUs) {
    }

    @Override
    public int getFormatSupport(common.Format format) {
        String mime = format.sampleMimeType;
        return "audio/raw".equals(mime) || "audio/ac3".equals(mime) || "audio/eac3".equals(mime) ? 2 : 0;
    }

    @Override
    public void setListener(AudioSinkListener listener) {
        this.listener = listener;
    }

    @Override
    public void flush() {
        for (common.BaseAudioProcessor processor : processors) processor.flush();
        framesWritten = 0;
        ended = false;
    }

    @Override
    public void pause() {
    }

    @Override
    public void playToEndOfStream() {
        ended = true;
    }

    @Override
    public void enableTunnelingV21() {
    }

    @Override
    public void disableTunneling() {
    }

    @Override
    public void setClock(util.Clock clock) {
        audioTrackPositionTracker.clock = clock;
    }

    @Override
    public void handleDiscontinuity() {
        startMediaTimeUsNeedsSync = true;
    }

    @Override
    public void setAuxEffectInfo(common.AuxEffectInfo auxEffectInfo) {
    }

    @Override
    public void setVolume(float volume) {
    }

    @Override
    public long getCurrentPositionUs(boolean sourceEnded) {
        // Media3 gives CURRENT_POSITION_NOT_SET until its track is ready; this gives 0 and
        // otherwise treats every written frame as played, at 2 bytes per sample: 96000 bytes of
        // 16-bit stereo at 48 kHz are 24000 frames, or 500000 µs.
        return outputFormat == null || outputFormat.sampleRate <= 0 ? 0 : framesWritten * 1000000L / outputFormat.sampleRate;
    }
}
