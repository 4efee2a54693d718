// Stand-in for Media3's MediaCodecAdapter.Configuration (CodecInfo, MediaFormat, Surface, MediaCrypto,
// LoudnessController; the fields are untyped as the caller reads them).
package configuration;

public final class CodecConfiguration {
    public final Object codecInfo;
    public final Object mediaFormat;
    public final Object surface;
    public final Object crypto;
    public final Object loudnessController;

    public CodecConfiguration(Object codecInfo, Object mediaFormat, Object surface, Object crypto, Object loudnessController) {
        this.codecInfo = codecInfo;
        this.mediaFormat = mediaFormat;
        this.surface = surface;
        this.crypto = crypto;
        this.loudnessController = loudnessController;
    }
}
