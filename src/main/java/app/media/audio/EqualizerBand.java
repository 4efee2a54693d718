/*
 * Immutable description of one equalizer band. BandFilterBank reads it to choose channels and to
 * drop bands at or above half the sample rate, and BiquadFilter reads it to compute coefficients.
 * equals and hashCode cover all four fields.
 */
package app.media.audio;

public final class EqualizerBand {
    public final double frequencyHz;
    /**
     * q is a divisor in BiquadFilter, so zero makes alpha infinite or NaN.
     */
    public final double q;
    public final double gainDb;
    public final BandChannels channels;

    public EqualizerBand(double frequencyHz, double q, double gainDb, BandChannels channels) {
        this.frequencyHz = frequencyHz;
        this.q = q;
        this.gainDb = gainDb;
        this.channels = channels;
    }

    public int hashCode() {
        return this.channels.hashCode() + ((Double.hashCode(this.gainDb) + ((Double.hashCode(this.q) + (Double.hashCode(this.frequencyHz) * 31)) * 31)) * 31);
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof EqualizerBand)) {
            return false;
        }
        EqualizerBand equalizerBand = (EqualizerBand) other;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which is
        // consistent with Double.hashCode.
        if (Double.compare(this.frequencyHz, equalizerBand.frequencyHz) != 0) {
            return false;
        }
        if (Double.compare(this.q, equalizerBand.q) != 0) {
            return false;
        }
        if (Double.compare(this.gainDb, equalizerBand.gainDb) != 0 || this.channels != equalizerBand.channels) {
            return false;
        }
        return true;
    }

    public String toString() {
        return "EqualizerBand(frequencyHz=" + this.frequencyHz + ", q=" + this.q + ", gainDb=" + this.gainDb + ", channels=" + this.channels + ")";
    }
}
