// Stand-in for Media3's DefaultRenderersFactory: the codec selector, and the audio sink it builds.
package player;

import android.content.Context;

import androidx.media3.exoplayer.audio.AudioSink;
import androidx.media3.exoplayer.audio.DefaultAudioSink;

public class DefaultRenderersFactory {
    /**
     * This gives no decoders for any MIME type, while Media3's default selector lists the device's
     * codecs.
     */
    public MediaCodecSelector mediaCodecSelector = mimeType -> java.util.Collections.emptyList();
    public boolean decoderFallback;
    public int extensionMode;

    public DefaultRenderersFactory(Context context) {
    }

    public AudioSink buildAudioSink(Context context, boolean enableFloatOutput, boolean enableAudioTrackPlaybackParams) {
        return new DefaultAudioSink(new common.BaseAudioProcessor[0]);
    }
}
