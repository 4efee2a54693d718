package player;

/** Stand-in for Media3's ExoPlayerImpl.ComponentListener: the player's own listener for its surface. */
public final class ComponentListener {
    public final PlayerState state;

    public ComponentListener(PlayerState state) {
        this.state = state;
    }
}
