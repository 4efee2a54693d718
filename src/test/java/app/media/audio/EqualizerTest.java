/*
 * Tests the equalizer preset and volume leveling at three levels: the PCM processor fed with
 * synthetic sines, the per-channel filter bank, and a player whose audio sink switches between
 * encoded passthrough and decoded PCM. The helpers set the bands and the leveling flag directly on
 * a processor, run a mono sine through it, and measure the peak of the settled second half.
 * Encoding 2 is handled as 16-bit samples, and any other encoding as 32-bit floats, both on write
 * and on read.
 */
package app.media.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.media3.exoplayer.audio.DefaultAudioSink;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The audio preset and volume leveling, on PCM and in the audio sink. */
@RunWith(RobolectricTestRunner.class)
public class EqualizerTest extends PlayerHarness {
    private static final int RATE = 48000;

    /** Runs n frames of a mono sine (amplitude, frequency) through the processor; returns the output as doubles. */
    private static double[] run(EqualizerAudioProcessor processor, int encoding, double amplitude, double frequency, int n) {
        // configure and flush prepare the processor for a fresh 48 kHz mono stream before any
        // input is queued.
        processor.configure(new common.AudioFormat(RATE, 1, encoding));
        processor.flush();
        ByteBuffer in = ByteBuffer.allocateDirect(n * (encoding == 2 ? 2 : 4)).order(ByteOrder.nativeOrder());
        for (int i = 0; i < n; i++) {
            double x = amplitude * Math.sin(2 * Math.PI * frequency * i / RATE);
            // 16-bit input is scaled by 32767 and read back divided by 32768, so full scale stays
            // within ±1.
            if (encoding == 2) in.putShort((short) Math.round(x * 32767)); else in.putFloat((float) x);
        }
        in.flip();
        processor.queueInput(in);
        ByteBuffer out = processor.getOutput();
        double[] samples = new double[n];
        for (int i = 0; i < n; i++) samples[i] = encoding == 2 ? out.getShort() / 32768.0 : out.getFloat();
        return samples;
    }

    /** The peak of the second half (after the filters settle). */
    private static double peak(double[] samples) {
        double peak = 0;
        for (int i = samples.length / 2; i < samples.length; i++) peak = Math.max(peak, Math.abs(samples[i]));
        return peak;
    }

    private static EqualizerAudioProcessor processor(List<EqualizerBand> bands, boolean leveling) {
        EqualizerAudioProcessor processor = new EqualizerAudioProcessor();
        processor.input = bands;
        processor.scratch = new double[0];
        processor.enabled = leveling;
        return processor;
    }

    @Test
    public void presetBoostsItsBandOnSixteenBitAndFloatPcm() {
        List<EqualizerBand> bands = List.of(new EqualizerBand(1000, 2, 12, BandChannels.ALL));
        for (int encoding : new int[] {2, 4}) {
            // A 12 dB boost multiplies amplitude by about 3.98, which is 10^(12/20), so a 0.2 sine
            // at the band's 1000 Hz peaks near 0.8. A 100 Hz sine comes out near 0.2, and with no
            // bands the signal passes unchanged.
            assertEquals(0.2 * 3.98, peak(run(processor(bands, false), encoding, 0.2, 1000, 9600)), 0.02);
            assertEquals(0.2, peak(run(processor(bands, false), encoding, 0.2, 100, 9600)), 0.01);
            assertEquals(0.2, peak(run(processor(List.of(), false), encoding, 0.2, 1000, 9600)), 0.001);
        }
    }

    @Test
    public void levelingLowersLoudPeaksAndNeverClips() {
        for (int encoding : new int[] {2, 4}) {
            // Leveling keeps a full-scale sine under a 0.5 peak with no sample past ±1, even with
            // a 12 dB boost at the same frequency. A quiet 0.05 sine passes nearly unchanged.
            double[] loud = run(processor(List.of(), true), encoding, 1.0, 440, 24000);
            assertTrue(peak(loud) < 0.5);
            assertTrue(Arrays.stream(loud).allMatch(x -> Math.abs(x) <= 1.0));
            double[] boosted = run(processor(List.of(new EqualizerBand(440, 1, 12, BandChannels.ALL)), true), encoding, 1.0, 440, 24000);
            assertTrue(Arrays.stream(boosted).allMatch(x -> Math.abs(x) <= 1.0));
            assertEquals(0.05, peak(run(processor(List.of(), true), encoding, 0.05, 440, 24000)), 0.002);
        }
        // limit clamps values to ±1 and passes values already inside that range unchanged.
        assertEquals(1.0, Math.abs(Compressor.limit(-7.0)), 1e-9);
        assertEquals(0.5, Compressor.limit(0.5), 0);
    }

    @Test
    public void filterBankGivesCentreAndLfeBandsOnlyToLayoutsWithThem() {
        List<EqualizerBand> bands = List.of(new EqualizerBand(100, 1, 3, BandChannels.ALL),
                new EqualizerBand(2000, 1, 3, BandChannels.CENTER), new EqualizerBand(60, 1, 3, BandChannels.LFE),
                new EqualizerBand(30000, 1, 3, BandChannels.ALL));
        // filters holds one array per channel, sized by the bands that apply to that channel. With
        // six channels, the centre band lands on the third and the LFE band on the fourth, and the
        // 30000 Hz band counts on no channel. Three channels get the centre band on the third, and
        // stereo gets neither.
        int[] six = Arrays.stream(new BandFilterBank(RATE, 6, bands).filters).mapToInt(f -> f.length).toArray();
        assertEquals("[1, 1, 2, 2, 1, 1]", Arrays.toString(six));
        int[] three = Arrays.stream(new BandFilterBank(RATE, 3, bands).filters).mapToInt(f -> f.length).toArray();
        assertEquals("[1, 1, 2]", Arrays.toString(three));
        int[] stereo = Arrays.stream(new BandFilterBank(RATE, 2, bands).filters).mapToInt(f -> f.length).toArray();
        assertEquals("[1, 1]", Arrays.toString(stereo));
        // With only the 30000 Hz band, the bank reports that it has no filters at all.
        assertTrue(new BandFilterBank(RATE, 2, List.of(new EqualizerBand(30000, 1, 3, BandChannels.ALL))).noFilters);
    }

    @Test
    public void presetAndLevelingSwitchTheSinkAndBrieflyDisableEncodedAudio() throws Exception {
        media.put("/ac3.mkv", mkv(info(5000), el(0x1654AE6B, track(1, 2, "A_AC3", "eng", audio(6, 48000)))));
        MediaPlayerView view = view(1);
        call("open", "url", url("/ac3.mkv"));
        await(() -> last("ready") != null);
        // The six-channel AC-3 track starts out as encoded input to the sink.
        DefaultAudioSink sink = view.audioRouter.sink;
        assertTrue(view.audioRouter.encodedInput);
        assertEquals("audio/ac3", sink.inputFormat.sampleMimeType);

        int tracksEvents = events("tracks").size();
        // Of these five bands only two survive: frequency 0, q 0 and a missing gainDb are each
        // rejected, and channels defaults to all.
        call("setAudioPreset", "bands", List.of(Map.of("frequencyHz", 1000, "q", 1, "gainDb", 6),
                Map.of("frequencyHz", 0, "q", 1, "gainDb", 6), Map.of("frequencyHz", 50, "q", 0, "gainDb", 6),
                Map.of("frequencyHz", 80, "q", 1, "gainDb", 6, "channels", "lfe"), Map.of("frequencyHz", 900, "q", 1)));
        assertEquals(List.of(new EqualizerBand(1000, 1, 6, BandChannels.ALL), new EqualizerBand(80, 1, 6, BandChannels.LFE)), view.audioEffects.input);
        // An active preset sets rawOnly. Once the boost ends, the sink is fed audio/raw, encoded
        // input is off, the effects are active, and one more tracks event has been sent.
        assertTrue(view.audioRouter.rawOnly);
        await(() -> !view.audioBoostActive && sink.inputFormat != null);
        assertEquals("audio/raw", sink.inputFormat.sampleMimeType);
        assertFalse(view.audioRouter.encodedInput);
        assertTrue(sink.outputFormat != null && view.audioEffects.isActive());
        assertEquals(tracksEvents + 1, events("tracks").size());

        // Leveling alone keeps rawOnly set after the preset is cleared, without starting a new
        // boost.
        call("setVolumeLeveling", "enabled", true);
        call("setAudioPreset", "bands", List.of());
        assertTrue(view.audioRouter.rawOnly);
        assertFalse(view.audioBoostActive);
        // A non-boolean value turns leveling off. With no bands either, rawOnly clears and encoded
        // AC-3 input returns.
        call("setVolumeLeveling", "enabled", "yes");
        assertFalse(view.audioRouter.rawOnly);
        await(() -> !view.audioBoostActive && sink.inputFormat != null);
        assertEquals("audio/ac3", sink.inputFormat.sampleMimeType);
        assertTrue(view.audioRouter.encodedInput);
    }
}
