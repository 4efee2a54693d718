// Stand-in for an R8-merged class. MediaPlayerView's part: Media3's DefaultDataSource.Factory, whose
// sources read every uri through the base factory (no file, asset or content sources). CodecManager's
// part: Media3's SynchronousMediaCodecAdapter over a started codec.
package io.sentry;

import android.content.Context;
import android.media.MediaCodec;

import loudness.LoudnessController;
import mediacodec.CodecAdapter;

public class X1_2 implements CodecAdapter, upstream.DataSource.Factory {
    public final MediaCodec codec;
    public final upstream.DataSource.Factory baseFactory;

    public X1_2(MediaCodec codec, LoudnessController loudnessController) {
        this.codec = codec;
        this.baseFactory = null;
    }

    public X1_2(Context context, upstream.DataSource.Factory baseFactory) {
        this.codec = null;
        this.baseFactory = baseFactory;
    }

    @Override
    public upstream.DataSource createDataSource() {
        return baseFactory.createDataSource();
    }
}
