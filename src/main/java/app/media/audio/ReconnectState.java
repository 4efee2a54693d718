/*
 * Mutable holder for reconnect bookkeeping; appendReconnectInfo counts an attempt, sets
 * lastPosition to -1 and tags the message, giving "(reconnect 2/5)" on the second call.
 */
package app.media.audio;

/** Tracks stream reconnection attempts. */
public final class ReconnectState {
    public boolean pending;
    public int reconnectAttempts;
    public long lastPosition;
    public long lastSeekTime;
    public long bufferedMs;
    public long elapsedMs;

    public final String appendReconnectInfo(String message) {
        reconnectAttempts++;
        lastPosition = -1L;
        return message + " (reconnect " + reconnectAttempts + "/5)";
    }
}
