// Stand-in for Media3's MediaCodecSelector.DEFAULT (a merged lambda, kind 15).
package functions;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Media3's MediaCodecSelector.DEFAULT (a merged lambda, kind 15). The stand-in's
 * device has one decoder for each of these types.
 */
public final class DefaultCodecSelector implements player.MediaCodecSelector {
    private static final List<String> DECODED = Arrays.asList("video/avc", "video/hevc", "video/x-vnd.on2.vp9", "video/av01",
            "audio/mp4a-latm", "audio/ac3", "audio/eac3", "audio/opus", "audio/mpeg", "audio/raw");
    public DefaultCodecSelector(int kind) {
    }

    @Override
    public List<String> getDecoderInfos(String mimeType) {
        return DECODED.contains(mimeType) ? Collections.singletonList("c2.standin." + mimeType.substring(mimeType.indexOf('/') + 1) + ".decoder")
                : Collections.emptyList();
    }
}
