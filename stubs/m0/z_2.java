package m0;

/** Stand-in for Media3's PlayerId. */
public final class z_2 {
}
