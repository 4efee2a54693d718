package e0;

/** Stand-in for Media3's Player.Listener, under the names the app overrides; each a no-op by default. */
public interface I_2 {
    /** onVideoSizeChanged. */
    default void g(a0_2 videoSize) {
    }
}
