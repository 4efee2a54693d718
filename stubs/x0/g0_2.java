package x0;

/** Stand-in for Media3's TrackGroupArray. */
public final class g0_2 {
}
