// Stand-in for Media3's DefaultRenderersFactory: policy = the codec selector, and the audio sink it builds.
package player;

import android.content.Context;

public class DefaultRenderersFactory {
    public MediaCodecSelector policy = mimeType -> java.util.Collections.emptyList();
    public boolean decoderFallback;
    public int extensionMode;

    public DefaultRenderersFactory(Context context) {
    }

    public n0.p buildAudioSink(Context context, boolean enableFloatOutput, boolean enableAudioTrackPlaybackParams) {
        return new n0.A(new f0.e_2[0]);
    }
}
