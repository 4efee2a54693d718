/*
 * Applies the band equalizer and an optional compressor to 16-bit or float PCM as an audio
 * processor stage. The band list in input and the enabled flag are each read once per queueInput
 * call, so one buffer is processed with one setting. A band list that changes by reference, not by
 * equals, rebuilds the BandFilterBank. The Compressor is created lazily when enabled and discarded
 * when disabled. onFlush and onReset drop both, so filter and compressor state start again from
 * zero.
 */
package app.media.audio;

import androidx.datastore.preferences.protobuf.NumbersAndEbml;

import java.nio.ByteBuffer;
import java.util.List;

public final class EqualizerAudioProcessor extends common.BaseAudioProcessor {
    /**
     * enabled only turns on the compressor; the equalizer runs whenever input holds a non-empty
     * band list, whatever this flag says.
     */
    public volatile boolean enabled;
    /**
     * Expected to hold a List of EqualizerBand. It is compared with lastInput by reference to
     * decide whether to rebuild the filters.
     */
    public volatile Object input;
    public Object lastInput;
    public BandFilterBank filters;
    /**
     * Per-frame work array that grows to the channel count and is reused across calls.
     */
    public double[] scratch;
    public Compressor compressor;

    @Override
    public final void onReset() {
        // Clearing lastInput makes the next queueInput call rebuild filters from input, so filter
        // state from the previous format is never reused.
        this.lastInput = null;
        this.filters = null;
        this.scratch = new double[0];
        this.compressor = null;
    }

    @Override
    public final void onFlush() {
        // Unlike onReset, scratch is kept. The compressor's envelope and gain are zeroed before it
        // is dropped, and the next enabled queueInput creates a new one.
        this.lastInput = null;
        this.filters = null;
        Compressor compressor = this.compressor;
        if (compressor != null) {
            compressor.envelope = 0.0;
            compressor.gain = 0.0;
        }
        this.compressor = null;
    }

    @Override
    public final common.AudioFormat onConfigure(common.AudioFormat audioFormat) {
        int i = audioFormat.encoding;
        // Only the two encodings that queueInput has branches for are accepted; any other encoding
        // returns NOT_SET.
        if (i == 2 || i == 4) {
            return audioFormat;
        }
        return common.AudioFormat.NOT_SET;
    }

    @Override
    public final void queueInput(ByteBuffer byteBuffer) {
        int size = byteBuffer.remaining();
        if (size == 0) {
            return;
        }
        // The output is sized to the input, and every path writes at most as many bytes as it
        // reads.
        ByteBuffer buffer = replaceOutputBuffer(size);
        Object bands = this.input;
        if (bands != this.lastInput) {
            // Rebuild the filter bank only when a new band list has been set
            this.lastInput = bands;
            BandFilterBank filters = null;
            // An empty list, or one whose bands miss every channel, leaves filters null, so
            // samples skip the per-sample loop.
            if (!((List) bands).isEmpty()) {
                filters = new BandFilterBank(this.inputAudioFormat.sampleRate, this.inputAudioFormat.channelCount, (List) bands);
            }
            this.filters = filters == null || filters.noFilters ? null : filters;
        }
        BandFilterBank filters2 = this.filters;
        Compressor compressor = null;
        if (this.enabled) {
            // A zero sample rate leaves the compressor null, so with no filters the buffer is
            // copied unchanged.
            if (this.compressor == null && this.inputAudioFormat.sampleRate > 0) {
                this.compressor = new Compressor(this.inputAudioFormat.sampleRate);
            }
            compressor = this.compressor;
        } else {
            this.compressor = null;
        }
        if (filters2 != null || compressor != null) {
            common.AudioFormat format = this.inputAudioFormat;
            int i = format.encoding;
            if (i == 2) {
                // 16-bit PCM
                int channelCount = format.channelCount;
                // Without a compressor, each sample is filtered on its own while the channel index
                // cycles from 0 to channelCount-1, so whole frames are not needed.
                if (compressor == null && filters2 != null) {
                    int channelIdx = 0;
                    while (byteBuffer.remaining() >= 2) {
                        // Dividing by 32768 maps -32768 to -1.0. On output, a filtered 1.2 rounds
                        // to 39322 and is clamped to 32767.
                        double sample = byteBuffer.getShort() / 32768.0;
                        buffer.putShort((short) NumbersAndEbml.clamp(kotlin.math.MathKt.roundToInt(filters2.filter(sample, channelIdx) * 32768.0), -32768, 32767));
                        if (++channelIdx == channelCount) {
                            channelIdx = 0;
                        }
                    }
                    // This path returns early, so it flips the output itself.
                    buffer.flip();
                    return;
                }
                if (this.scratch.length < channelCount) {
                    this.scratch = new double[channelCount];
                }
                double[] frame = this.scratch;
                int frameSize = 2 * channelCount;
                // The compressor path works on whole frames: computeGain returns one gain per
                // frame, and that gain is applied to every channel of the frame.
                while (byteBuffer.remaining() >= frameSize) {
                    for (int channelIdx2 = 0; channelIdx2 < channelCount; channelIdx2++) {
                        double sample2 = byteBuffer.getShort() / 32768.0;
                        if (filters2 != null) {
                            sample2 = filters2.filter(sample2, channelIdx2);
                        }
                        frame[channelIdx2] = sample2;
                    }
                    // compressor is non-null here, because the filter-only case has already
                    // returned and the outer check requires at least one of the two stages.
                    double gain = compressor.computeGain(frame, channelCount);
                    for (int channelIdx3 = 0; channelIdx3 < channelCount; channelIdx3++) {
                        // Compressor.limit is applied to each gained sample before it is converted
                        // back to 16-bit.
                        double out = Compressor.limit(frame[channelIdx3] * gain);
                        buffer.putShort((short) NumbersAndEbml.clamp(kotlin.math.MathKt.roundToInt(out * 32768.0), -32768, 32767));
                    }
                }
                // Copy any trailing partial frame unchanged
                while (byteBuffer.remaining() >= 2) {
                    buffer.putShort(byteBuffer.getShort());
                }
            } else {
                // 32-bit float PCM
                int channelCount2 = format.channelCount;
                if (compressor == null && filters2 != null) {
                    int channelIdx4 = 0;
                    while (byteBuffer.remaining() >= 4) {
                        // On this path float samples are filtered with no limiting or clamping.
                        buffer.putFloat((float) filters2.filter(byteBuffer.getFloat(), channelIdx4));
                        if (++channelIdx4 == channelCount2) {
                            channelIdx4 = 0;
                        }
                    }
                    buffer.flip();
                    return;
                }
                if (this.scratch.length < channelCount2) {
                    this.scratch = new double[channelCount2];
                }
                double[] frame2 = this.scratch;
                int frameSize2 = 4 * channelCount2;
                while (byteBuffer.remaining() >= frameSize2) {
                    for (int channelIdx5 = 0; channelIdx5 < channelCount2; channelIdx5++) {
                        double sample3 = byteBuffer.getFloat();
                        if (filters2 != null) {
                            sample3 = filters2.filter(sample3, channelIdx5);
                        }
                        frame2[channelIdx5] = sample3;
                    }
                    double gain2 = compressor.computeGain(frame2, channelCount2);
                    for (int channelIdx6 = 0; channelIdx6 < channelCount2; channelIdx6++) {
                        buffer.putFloat((float) Compressor.limit(frame2[channelIdx6] * gain2));
                    }
                }
                while (byteBuffer.remaining() >= 4) {
                    buffer.putFloat(byteBuffer.getFloat());
                }
            }
        } else {
            // Neither stage is active, so all remaining bytes are copied as they are.
            buffer.put(byteBuffer);
        }
        buffer.flip();
    }
}
