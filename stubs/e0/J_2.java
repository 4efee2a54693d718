package e0;

/** Stand-in for Media3's Player.PositionInfo. */
public final class J_2 {
}
