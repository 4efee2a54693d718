// Stand-in for Media3's DefaultAudioSink.
package androidx.media3.exoplayer.audio;

import android.media.AudioDeviceInfo;

import java.nio.ByteBuffer;

/**
 * Stand-in for Media3's DefaultAudioSink. PCM input runs through its audio processors and is
 * counted as played; no AudioTrack is opened. Its output takes PCM and, as an HDMI TV would,
 * AC-3 and E-AC-3 as they are. Fields the app writes: C playback parameters, q player id,
 * j offload mode, r listener, g.I clock, L startMediaTimeUsNeedsSync.
 */
public final class DefaultAudioSink implements AudioSink {
    /** Stand-in for the AudioTrackPositionTracker: I = the clock. */
    public static final class PositionTracker {
        public util.Clock I;
    }

    public final common.BaseAudioProcessor[] processors;
    public final PositionTracker g = new PositionTracker();
    public common.PlaybackParameters C = common.PlaybackParameters.DEFAULT;
    public analytics.PlayerId q;
    public int j;
    public AudioSinkListener r;
    public boolean L;
    /** The configured input format, or null. */
    public common.Format inputFormat;
    public common.AudioFormat outputFormat;
    public boolean ended;
    private long framesWritten;

    public DefaultAudioSink(common.BaseAudioProcessor[] processors) {
        this.processors = processors;
    }

    @Override
    public void g(common.Format format, int specifiedBufferSize, int[] outputChannels) throws ConfigurationException {
        if (t(format) == 0) throw new ConfigurationException("Unsupported format " + format.sampleMimeType);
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
    public common.PlaybackParameters e() {
        return C;
    }

    @Override
    public boolean n(long presentationTimeUs, ByteBuffer buffer, int encodedAccessUnitCount) throws WriteException {
        if (inputFormat == null) throw new WriteException("not configured");
        ByteBuffer data = buffer;
        if (outputFormat != null) {
            for (common.BaseAudioProcessor processor : processors) {
                if (!processor.isActive()) continue;
                processor.e(data);
                data = processor.getOutput();
            }
            framesWritten += data.remaining() / (2L * Math.max(1, outputFormat.b));
        }
        buffer.position(buffer.limit());
        return true;
    }

    @Override
    public boolean b() {
        return ended;
    }

    @Override
    public boolean k() {
        return false;
    }

    @Override
    public void d() {
    }

    @Override
    public void a(common.PlaybackParameters playbackParameters) {
        C = playbackParameters;
    }

    @Override
    public void l(int audioSessionId) {
    }

    @Override
    public void m(analytics.PlayerId playerId) {
        q = playerId;
    }

    @Override
    public void j(common.AudioAttributes audioAttributes) {
    }

    @Override
    public void setPreferredDevice(AudioDeviceInfo audioDeviceInfo) {
    }

    @Override
    public void u(boolean skipSilenceEnabled) {
    }

    @Override
    public boolean c(common.Format format) {
        return t(format) != 0;
    }

    @Override
    public void reset() {
        flush();
        inputFormat = null;
        outputFormat = null;
        for (common.BaseAudioProcessor processor : processors) processor.reset();
    }

    @Override
    public void s(long outputStreamOffsetUs) {
    }

    @Override
    public int t(common.Format format) {
        String mime = format.sampleMimeType;
        return "audio/raw".equals(mime) || "audio/ac3".equals(mime) || "audio/eac3".equals(mime) ? 2 : 0;
    }

    @Override
    public void f(AudioSinkListener listener) {
        r = listener;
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
    public void h() {
        ended = true;
    }

    @Override
    public void p() {
    }

    @Override
    public void i() {
    }

    @Override
    public void r(util.Clock clock) {
        g.I = clock;
    }

    @Override
    public void v() {
        L = true;
    }

    @Override
    public void q(common.AuxEffectInfo auxEffectInfo) {
    }

    @Override
    public void w(float volume) {
    }

    @Override
    public long o(boolean sourceEnded) {
        return outputFormat == null || outputFormat.a <= 0 ? 0 : framesWritten * 1000000L / outputFormat.a;
    }
}
