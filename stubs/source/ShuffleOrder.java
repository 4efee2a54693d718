package source;

/** Stand-in for Media3's ShuffleOrder.DefaultShuffleOrder: the playlist order (unshuffled). */
public final class ShuffleOrder {
    public ShuffleOrder(int length) {
    }
}
