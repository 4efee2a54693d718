package e0;

/** Stand-in for Media3's AuxEffectInfo. */
public final class c_2 {
}
