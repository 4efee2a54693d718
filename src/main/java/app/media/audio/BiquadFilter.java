/*
 * Computes normalized peaking-equalizer coefficients for one band at one sample rate, and holds
 * the two delay terms that BandFilterBank.filter updates on every sample.
 */
package app.media.audio;

/** Peaking equalizer biquad section. */
public final class BiquadFilter {
    public final double a1;
    public final double a2;
    public final double b0;
    public final double b2;
    public final double feedbackA1;
    public double delayIn;
    public double delayOut;

    public BiquadFilter(EqualizerBand band, int sampleRate) {
        // A gain of 0 dB gives amplitude 1, which makes b0 equal 1 and b2 equal a2, so the section
        // passes samples unchanged.
        double amplitude = Math.pow(10.0, band.gainDb / 40.0);
        double omega = band.frequencyHz * 6.283185307179586d / sampleRate;
        double twoQ = band.q * 2.0;
        double alpha = Math.sin(omega) / twoQ;
        double norm = 1.0 + (alpha / amplitude);
        double numerator = 1.0 + (alpha * amplitude);
        double cosTerm = -2.0 * Math.cos(omega);
        this.b0 = numerator / norm;
        this.a1 = cosTerm / norm;
        this.b2 = (1.0 - (alpha * amplitude)) / norm;
        this.feedbackA1 = this.a1;
        this.a2 = (1.0 - (alpha / amplitude)) / norm;
    }
}
