package common;

/** Stand-in for Media3's AudioProcessor.AudioFormat: a = sample rate, b = channel count, c = encoding (2 PCM 16-bit, 4 float). */
public final class AudioFormat {
    public static final AudioFormat e = new AudioFormat(-1, -1, -1);
    public final int a;
    public final int b;
    public final int c;

    public AudioFormat(int a, int b, int c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }
}
