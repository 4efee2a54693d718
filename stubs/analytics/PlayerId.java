package analytics;

/** Stand-in for Media3's PlayerId. */
public final class PlayerId {
}
