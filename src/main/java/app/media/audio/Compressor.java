package app.media.audio;

/**
 * Volume leveling: a peak follower (5 ms attack, 200 ms release) and a 4:1 gain reduction above
 * -12 dBFS, one gain per frame for every channel. envelope is the followed level, gain the
 * current reduction in dB (both 0 when fresh).
 */
public final class Compressor {
    private static final double THRESHOLD_DB = -12.0;
    private static final double RATIO = 4.0;
    public double envelope;
    public double gain;
    private final double attack;
    private final double release;

    public Compressor(int sampleRate) {
        attack = 1.0 - Math.exp(-1.0 / (0.005 * sampleRate));
        release = 1.0 - Math.exp(-1.0 / (0.2 * sampleRate));
    }

    /** The linear gain for one frame of channels samples. */
    public double computeGain(double[] frame, int channels) {
        double peak = 0.0;
        for (int i = 0; i < channels; i++) peak = Math.max(peak, Math.abs(frame[i]));
        envelope += (peak > envelope ? attack : release) * (peak - envelope);
        double overDb = 20.0 * Math.log10(Math.max(envelope, 1e-9)) - THRESHOLD_DB;
        gain = overDb > 0 ? overDb * (1.0 - 1.0 / RATIO) : 0.0;
        return Math.pow(10.0, -gain / 20.0);
    }

    /** Keeps a sample inside [-1, 1]: unchanged up to 0.9, softly bent towards 1 above. */
    public static double limit(double sample) {
        double magnitude = Math.abs(sample);
        if (magnitude <= 0.9) return sample;
        return Math.signum(sample) * (0.9 + 0.1 * Math.tanh((magnitude - 0.9) / 0.1));
    }
}
