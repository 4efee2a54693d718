package n0;

/** Stand-in for Media3's AudioSink.Listener; each callback is a no-op by default. */
public interface n_2 {
    default void onPositionDiscontinuity() {
    }
}
