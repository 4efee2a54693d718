package app.cast;

import androidx.mediarouter.media.MediaRouter;

/**
 * Adds no members and behaves exactly as MediaRouter.Callback.
 */
public final class CastCallbackStub extends MediaRouter.Callback {
}
