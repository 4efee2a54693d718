// Stand-in for Media3's MediaCodecAdapter.Configuration: the codec, its format, output surface, crypto and
// loudness controller.
package configuration;

import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.view.Surface;

import loudness.LoudnessController;
import mediacodec.CodecInfo;

public final class CodecConfiguration {
    public final CodecInfo codecInfo;
    public final MediaFormat mediaFormat;
    public final Surface surface;
    public final MediaCrypto crypto;
    public final LoudnessController loudnessController;

    /**
     * This constructor is public here; Media3 builds the object through static factories and also
     * keeps the track Format.
     */
    public CodecConfiguration(CodecInfo codecInfo, MediaFormat mediaFormat, Surface surface, MediaCrypto crypto,
            LoudnessController loudnessController) {
        this.codecInfo = codecInfo;
        this.mediaFormat = mediaFormat;
        this.surface = surface;
        this.crypto = crypto;
        this.loudnessController = loudnessController;
    }
}
