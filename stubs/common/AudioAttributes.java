package common;

/** Stand-in for Media3's AudioAttributes. */
public final class AudioAttributes {
}
