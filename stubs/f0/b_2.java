package f0;

/** Stand-in for Media3's AudioProcessor.AudioFormat: a = sample rate, b = channel count, c = encoding (2 PCM 16-bit, 4 float). */
public final class b_2 {
    public static final b_2 e = new b_2(-1, -1, -1);
    public final int a;
    public final int b;
    public final int c;

    public b_2(int a, int b, int c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }
}
