package app.posting;

import android.graphics.Bitmap;

import app.media.audio.ImageLoader;
import app.media.audio.PlayerState;

import com.obletro.lumiere.player.BackgroundPlaybackService;

import java.util.Objects;

/** Hands loaded artwork to its loader on the main thread; the notification is redrawn with it. */
public final class BitmapPostRunnable implements Runnable {
    private final ImageLoader loader;
    private final String url;
    private final Bitmap bitmap;

    public BitmapPostRunnable(ImageLoader loader, String url, Bitmap bitmap) {
        this.loader = loader;
        this.url = url;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // Art for a URL the loader no longer wants is dropped.
        if (!Objects.equals(loader.url, url)) return;
        loader.bitmap = bitmap;
        PlayerState state = BackgroundPlaybackService.lastState;
        if (state != null) loader.getOnArt().invoke(state);
    }
}
