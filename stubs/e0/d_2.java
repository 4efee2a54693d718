package e0;

/** Stand-in for Media3's AudioAttributes. */
public final class d_2 {
}
