package j0;

/** Stand-in for Media3's TransferListener; each callback is a no-op by default. */
public interface z_2 {
    default void onTransferStart(h_2 source, k_2 dataSpec, boolean isNetwork) {
    }

    default void onBytesTransferred(h_2 source, k_2 dataSpec, boolean isNetwork, int bytesTransferred) {
    }

    default void onTransferEnd(h_2 source, k_2 dataSpec, boolean isNetwork) {
    }
}
