// Stand-in for an R8-merged class. CodecManager's part: Media3's PgsParser, made as MessagePoster(8).
package messaging;

public class MessagePoster implements text.CueParser {
    public MessagePoster(int kind) {
    }
}
