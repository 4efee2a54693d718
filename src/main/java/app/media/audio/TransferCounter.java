package app.media.audio;

import java.util.concurrent.atomic.AtomicLong;

/** Counts the bytes the player's network sources transfer. */
public final class TransferCounter implements j0.z_2 {
    public final AtomicLong bytesTransferred = new AtomicLong();

    @Override
    public void onBytesTransferred(j0.h_2 source, j0.k_2 dataSpec, boolean isNetwork, int bytes) {
        bytesTransferred.addAndGet(bytes);
    }
}
