package n0;

/** Stand-in for Media3's AudioSink.Listener. */
public interface n_2 {
}
