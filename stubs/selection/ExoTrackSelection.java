package selection;

/** Stand-in for Media3's ExoTrackSelection: the tracks chosen from one group. */
public interface ExoTrackSelection {
}
