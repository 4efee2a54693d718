// Stand-in for Media3's BaseAudioProcessor: b = the input format; subclasses implement e = queueInput and may override g = onConfigure, h = onFlush, j = onReset; k = replaceOutputBuffer.
package common;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class BaseAudioProcessor {
    private static final ByteBuffer EMPTY = ByteBuffer.allocateDirect(0).order(ByteOrder.nativeOrder());
    public AudioFormat b = AudioFormat.e;
    private AudioFormat pendingInput = AudioFormat.e;
    private AudioFormat pendingOutput = AudioFormat.e;
    private ByteBuffer buffer = EMPTY;
    private ByteBuffer outputBuffer = EMPTY;

    /** configure: returns the output format, or NOT_SET when the processor is not active for it. */
    public final AudioFormat configure(AudioFormat inputFormat) {
        pendingInput = inputFormat;
        pendingOutput = g(inputFormat);
        return pendingOutput;
    }

    public final boolean isActive() {
        return pendingOutput != AudioFormat.e;
    }

    /** queueInput. */
    public abstract void e(ByteBuffer input);

    public final ByteBuffer getOutput() {
        ByteBuffer output = outputBuffer;
        outputBuffer = EMPTY;
        return output;
    }

    public final void flush() {
        outputBuffer = EMPTY;
        b = pendingInput;
        h();
    }

    public final void reset() {
        flush();
        buffer = EMPTY;
        b = pendingInput = pendingOutput = AudioFormat.e;
        j();
    }

    protected AudioFormat g(AudioFormat inputFormat) {
        return AudioFormat.e;
    }

    protected void h() {
    }

    protected void j() {
    }

    /** replaceOutputBuffer: a cleared buffer of at least size bytes, in native order, that becomes the output. */
    protected final ByteBuffer k(int size) {
        if (buffer.capacity() < size) buffer = ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
        else buffer.clear();
        outputBuffer = buffer;
        return buffer;
    }
}
