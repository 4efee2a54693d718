// Stand-in for an R8-merged class: WorkManager's ForegroundProcessor as WorkForegroundUpdater keeps it, and
// Media3's PgsParser as CodecManager makes it, MessagePoster(8).
package messaging;

public class MessagePoster implements text.CueParser {
    public MessagePoster() {
    }

    public MessagePoster(int kind) {
    }
}
