package io.sentry.android.core;

/** Stand-in for a Media3 listener lambda; kind 5 tells a Player.Listener (common.PlayerListener) that the release timed out. */
public final class z_2 implements util.ListenerSet.Event {
    public final int kind;

    public z_2(int kind) {
        this.kind = kind;
    }

    @Override
    public void invoke(Object listener) {
        if (kind == 5 && listener instanceof common.PlayerListener) {
            ((common.PlayerListener) listener).onPlayerError(new player.PlaybackError(2, "Player release timed out.", null, 1003, null));
        }
    }
}
