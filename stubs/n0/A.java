// Stand-in for Media3's DefaultAudioSink.
package n0;

import android.media.AudioDeviceInfo;

import java.nio.ByteBuffer;

/**
 * Stand-in for Media3's DefaultAudioSink. PCM input runs through its audio processors and is
 * counted as played; no AudioTrack is opened. Its output takes PCM and, as an HDMI TV would,
 * AC-3 and E-AC-3 as they are. Fields the app writes: C playback parameters, q player id,
 * j offload mode, r listener, g.I clock, L startMediaTimeUsNeedsSync.
 */
public final class A implements p {
    /** Stand-in for the AudioTrackPositionTracker: I = the clock. */
    public static final class PositionTracker {
        public h0.p I;
    }

    public final f0.e_2[] processors;
    public final PositionTracker g = new PositionTracker();
    public e0.G_2 C = e0.G_2.DEFAULT;
    public m0.z_2 q;
    public int j;
    public n_2 r;
    public boolean L;
    /** The configured input format, or null. */
    public common.Format inputFormat;
    public f0.b_2 outputFormat;
    public boolean ended;
    private long framesWritten;

    public A(f0.e_2[] processors) {
        this.processors = processors;
    }

    @Override
    public void g(common.Format format, int specifiedBufferSize, int[] outputChannels) throws l_2 {
        if (t(format) == 0) throw new l_2("Unsupported format " + format.sampleMimeType);
        inputFormat = format;
        outputFormat = null;
        if ("audio/raw".equals(format.sampleMimeType)) {
            f0.b_2 audioFormat = new f0.b_2(format.sampleRate, format.channelCount, 2);
            for (f0.e_2 processor : processors) {
                f0.b_2 out = processor.configure(audioFormat);
                if (processor.isActive()) audioFormat = out;
            }
            outputFormat = audioFormat;
        }
        flush();
    }

    @Override
    public e0.G_2 e() {
        return C;
    }

    @Override
    public boolean n(long presentationTimeUs, ByteBuffer buffer, int encodedAccessUnitCount) throws m_2 {
        if (inputFormat == null) throw new m_2("not configured");
        ByteBuffer data = buffer;
        if (outputFormat != null) {
            for (f0.e_2 processor : processors) {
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
    public void a(e0.G_2 playbackParameters) {
        C = playbackParameters;
    }

    @Override
    public void l(int audioSessionId) {
    }

    @Override
    public void m(m0.z_2 playerId) {
        q = playerId;
    }

    @Override
    public void j(e0.d_2 audioAttributes) {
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
        for (f0.e_2 processor : processors) processor.reset();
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
    public void f(n_2 listener) {
        r = listener;
    }

    @Override
    public void flush() {
        for (f0.e_2 processor : processors) processor.flush();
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
    public void r(h0.p clock) {
        g.I = clock;
    }

    @Override
    public void v() {
        L = true;
    }

    @Override
    public void q(e0.c_2 auxEffectInfo) {
    }

    @Override
    public void w(float volume) {
    }

    @Override
    public long o(boolean sourceEnded) {
        return outputFormat == null || outputFormat.a <= 0 ? 0 : framesWritten * 1000000L / outputFormat.a;
    }
}
