// Stand-in for Media3's BaseAudioProcessor: subclasses implement queueInput and may override onConfigure, onFlush and onReset.
package common;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class BaseAudioProcessor {
    private static final ByteBuffer EMPTY = ByteBuffer.allocateDirect(0).order(ByteOrder.nativeOrder());
    public AudioFormat inputAudioFormat = AudioFormat.NOT_SET;
    private AudioFormat pendingInput = AudioFormat.NOT_SET;
    private AudioFormat pendingOutput = AudioFormat.NOT_SET;
    private ByteBuffer buffer = EMPTY;
    private ByteBuffer outputBuffer = EMPTY;

    /** configure: returns the output format, or NOT_SET when the processor is not active for it. */
    public final AudioFormat configure(AudioFormat inputFormat) {
        pendingInput = inputFormat;
        pendingOutput = onConfigure(inputFormat);
        return pendingOutput;
    }

    public final boolean isActive() {
        return pendingOutput != AudioFormat.NOT_SET;
    }

    public abstract void queueInput(ByteBuffer input);

    public final ByteBuffer getOutput() {
        ByteBuffer output = outputBuffer;
        outputBuffer = EMPTY;
        return output;
    }

    public final void flush() {
        outputBuffer = EMPTY;
        inputAudioFormat = pendingInput;
        onFlush();
    }

    public final void reset() {
        flush();
        buffer = EMPTY;
        inputAudioFormat = pendingInput = pendingOutput = AudioFormat.NOT_SET;
        onReset();
    }

    protected AudioFormat onConfigure(AudioFormat inputFormat) {
        return AudioFormat.NOT_SET;
    }

    protected void onFlush() {
    }

    protected void onReset() {
    }

    /** A cleared buffer of at least size bytes, in native order, that becomes the output. */
    protected final ByteBuffer replaceOutputBuffer(int size) {
        if (buffer.capacity() < size) buffer = ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
        else buffer.clear();
        outputBuffer = buffer;
        return buffer;
    }
}
