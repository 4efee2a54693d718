package util;

/** Stand-in for a Media3 listener lambda: tells a Player.Listener (common.PlayerListener) that the release timed out. */
public final class ReleaseTimeoutEvent implements ListenerSet.Event {
    @Override
    public void invoke(Object listener) {
        if (listener instanceof common.PlayerListener) {
            ((common.PlayerListener) listener).onPlayerError(new player.PlaybackError(2, "Player release timed out.", null, 1003, null));
        }
    }
}
