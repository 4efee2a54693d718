package app.media.audio;

import android.media.AudioDeviceInfo;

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
    public volatile boolean rawOnly;
    public volatile boolean encodedInput;

    public ForwardingAudioSink(DefaultAudioSink sink) {
        this.sink = sink;
    }

    @Override
    public final void g(common.Format format, int specifiedBufferSize, int[] outputChannels) throws ConfigurationException {
        String mimeType = format.sampleMimeType;
        // This is recomputed on every configure. A null MIME type counts as not encoded.
        this.encodedInput = mimeType != null && !mimeType.equals("audio/raw");
        this.sink.g(format, specifiedBufferSize, outputChannels);
    }

    @Override
    public final common.PlaybackParameters e() {
        return this.sink.C;
    }

    @Override
    public final boolean n(long timeUs, ByteBuffer buffer, int count) throws WriteException {
        return this.sink.n(timeUs, buffer, count);
    }

    @Override
    public final boolean b() {
        return this.sink.b();
    }

    @Override
    public final boolean k() {
        return this.sink.k();
    }

    @Override
    public final void d() {
        this.sink.d();
    }

    @Override
    public final void a(common.PlaybackParameters params) {
        this.sink.a(params);
    }

    @Override
    public final void l(int sessionId) {
        this.sink.l(sessionId);
    }

    @Override
    public final void m(analytics.PlayerId auxEffect) {
        // The aux effect is stored on the sink field without calling a sink method.
        this.sink.q = auxEffect;
    }

    public final void setOffloadMode(int mode) {
        DefaultAudioSink sink = this.sink;
        int sdkInt = util.Platform.sdkInt;
        // The mode is stored after a check on API level 29 or higher.
        util.DebugIds.checkState(sdkInt >= 29);
        sink.j = mode;
    }

    @Override
    public final void j(common.AudioAttributes attributes) {
        this.sink.j(attributes);
    }

    @Override
    public final void setPreferredDevice(AudioDeviceInfo audioDeviceInfo) {
        this.sink.setPreferredDevice(audioDeviceInfo);
    }

    @Override
    public final void u(boolean skipSilence) {
        this.sink.u(skipSilence);
    }

    @Override
    public final boolean c(common.Format format) {
        // This is true exactly when t is non-zero, so rawOnly also hides formats here.
        return t(format) != 0;
    }

    @Override
    public final void reset() {
        this.sink.reset();
    }

    @Override
    public final void s(long offsetUs) {
    }

    @Override
    public final int t(common.Format format) {
        // When restricted to raw audio, report encoded formats as unsupported
        if (this.rawOnly) {
            String mimeType = format.sampleMimeType;
            // A null MIME type falls through to the sink's own answer.
            if (mimeType != null && !mimeType.equals("audio/raw")) {
                return 0;
            }
        }
        return this.sink.t(format);
    }

    @Override
    public final void f(AudioSinkListener listener) {
        // The listener and callback setters below write sink fields directly, as v does with L.
        this.sink.r = listener;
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
    public final void h() {
        this.sink.h();
    }

    @Override
    public final void p() {
        this.sink.p();
    }

    @Override
    public final void i() {
        this.sink.i();
    }

    @Override
    public final void r(util.Clock callback) {
        this.sink.g.I = callback;
    }

    @Override
    public final void v() {
        this.sink.L = true;
    }

    @Override
    public final void q(common.AuxEffectInfo streamInfo) {
        this.sink.q(streamInfo);
    }

    @Override
    public final void w(float volume) {
        this.sink.w(volume);
    }

    @Override
    public final long o(boolean sourceEnded) {
        return this.sink.o(sourceEnded);
    }
}
