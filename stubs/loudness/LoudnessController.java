// Stand-in for Media3's LoudnessCodecController.
package loudness;

public final class LoudnessController {
}
