package common;

/** Stand-in for Media3's Player.PositionInfo. */
public final class PositionInfo {
}
