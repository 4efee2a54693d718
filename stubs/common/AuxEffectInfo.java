package common;

/** Stand-in for Media3's AuxEffectInfo. */
public final class AuxEffectInfo {
}
