/*
 * Holds only sampleRate, channelCount and encoding; Media3's AudioFormat also carries
 * bytesPerFrame.
 */
package common;

/** Stand-in for Media3's AudioProcessor.AudioFormat: encoding 2 is PCM 16-bit, 4 float. */
public final class AudioFormat {
    public static final AudioFormat NOT_SET = new AudioFormat(-1, -1, -1);
    public final int sampleRate;
    public final int channelCount;
    public final int encoding;

    public AudioFormat(int sampleRate, int channelCount, int encoding) {
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.encoding = encoding;
    }
}
