// Stand-in for WorkManager's ForegroundProcessor as WorkForegroundUpdater keeps it (CodecManager uses this name for another thing).
package messaging;

public class MessagePoster {
    public MessagePoster() {
    }
}
