// Stand-in for Media3's MediaCodecSelector: the decoders for a MIME type, best first.
package player;

import java.util.List;

public interface MediaCodecSelector {
    List<String> getDecoderInfos(String mimeType);
}
