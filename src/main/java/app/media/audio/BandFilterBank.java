/*
 * Builds and runs a per-channel cascade of peaking biquad sections for an equalizer. The
 * constructor picks, for each channel, the bands that reach it and lie below half the sample rate.
 * filter() then pushes one sample of one channel through that channel's sections in band-list
 * order. Each BiquadFilter carries its own delay state, so every channel's samples must be fed in
 * stream order. noFilters lets EqualizerAudioProcessor drop a bank that would change nothing.
 */
package app.media.audio;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class BandFilterBank {
    /**
     * Channel counts for which a band whose channels ordinal is 2 reaches channel index 3.
     */
    public static final Set<Integer> HIGH_CHANNEL_IDS;
    /**
     * Channel counts for which a band whose channels ordinal is 1 reaches channel index 2. For
     * example, a 5-channel layout passes ordinal-1 bands to index 2 but drops ordinal-2 bands
     * entirely, while a 6-channel layout gets both.
     */
    public static final Set<Integer> LOW_CHANNEL_IDS;
    public final boolean noFilters;
    public final BiquadFilter[][] filters;

    static {
        Integer[] channelCounts = new Integer[5];
        channelCounts[0] = 3;
        channelCounts[1] = 5;
        channelCounts[2] = 6;
        channelCounts[3] = 7;
        channelCounts[4] = 8;
        LOW_CHANNEL_IDS = kotlin.collections.SetsKt.setOf(channelCounts);
        Integer[] channelCounts2 = new Integer[3];
        channelCounts2[0] = 6;
        channelCounts2[1] = 7;
        channelCounts2[2] = 8;
        HIGH_CHANNEL_IDS = kotlin.collections.SetsKt.setOf(channelCounts2);
    }

    public BandFilterBank(int sampleRate, int channelCount, List bands) {
        BiquadFilter[][] biquadFilterArr = new BiquadFilter[channelCount][];
        boolean z = false;
        for (int channel = 0; channel < channelCount; channel++) {
            ArrayList<EqualizerBand> arrayList = new ArrayList<>();
            Iterator it = bands.iterator();
            while (it.hasNext()) {
                EqualizerBand band = (EqualizerBand) it.next();
                int ordinal = band.channels.ordinal();
                // Ordinal 0 applies to every channel; 1 and 2 only to one specific channel of certain layouts
                if (ordinal != 0) {
                    if (ordinal != 1) {
                        if (ordinal != 2) {
                            // Any ordinal beyond 2 aborts construction with this exception.
                            throw new kotlin.NoWhenBranchMatchedException();
                        }
                        if (channel != 3 || !HIGH_CHANNEL_IDS.contains(channelCount)) {
                            continue;
                        }
                    } else if (channel != 2 || !LOW_CHANNEL_IDS.contains(channelCount)) {
                        continue;
                    }
                }
                // Skip bands at or above the Nyquist frequency
                if (band.frequencyHz < sampleRate / 2.0) {
                    arrayList.add(band);
                }
            }
            ArrayList<BiquadFilter> arrayList2 = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(arrayList, 10));
            for (EqualizerBand band : arrayList) {
                arrayList2.add(new BiquadFilter(band, sampleRate));
            }
            // Each channel gets its own BiquadFilter objects even for a band it shares with other
            // channels, so one channel's delay state never leaks into another.
            biquadFilterArr[channel] = arrayList2.toArray(new BiquadFilter[0]);
        }
        this.filters = biquadFilterArr;
        // noFilters ends true only when every channel's array is empty. Examples are a stereo
        // stream whose bands all target index 2 or 3, or a channelCount of 0.
        int channel = 0;
        while (true) {
            if (channel >= channelCount) {
                z = true;
                break;
            }
            if (this.filters[channel].length != 0) {
                break;
            }
            channel++;
        }
        this.noFilters = z;
    }

    /**
     * Transposed direct form II: delayIn and delayOut hold each section's two state terms and are
     * updated after each output. A channel with no sections returns the sample unchanged.
     * channelIdx must be below the channelCount given to the constructor.
     */
    public final double filter(double sample, int channelIdx) {
        double x = sample;
        for (BiquadFilter biquadFilter : this.filters[channelIdx]) {
            double yOut = (biquadFilter.b0 * x) + biquadFilter.delayIn;
            // feedbackA1 equals a1 by construction, as in the peaking form where the middle
            // feedforward and feedback coefficients coincide.
            biquadFilter.delayIn = ((biquadFilter.a1 * x) - (biquadFilter.feedbackA1 * yOut)) + biquadFilter.delayOut;
            biquadFilter.delayOut = (biquadFilter.b2 * x) - (biquadFilter.a2 * yOut);
            x = yOut;
        }
        return x;
    }
}
