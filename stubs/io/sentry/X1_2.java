// Stand-in for an R8-merged class. CodecManager's part: Media3's SynchronousMediaCodecAdapter over a started codec.
package io.sentry;

import android.media.MediaCodec;

import loudness.LoudnessController;
import mediacodec.CodecAdapter;

public class X1_2 implements CodecAdapter {
    public final MediaCodec codec;

    public X1_2(MediaCodec codec, LoudnessController loudnessController) {
        this.codec = codec;
    }
}
