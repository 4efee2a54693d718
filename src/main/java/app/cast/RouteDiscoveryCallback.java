package app.cast;

import androidx.mediarouter.media.MediaRouter;

/**
 * The callback MainActivity.startRouteDiscovery adds to the media router so it scans for Cast
 * routes. Adds no members and behaves exactly as MediaRouter.Callback.
 */
public final class RouteDiscoveryCallback extends MediaRouter.Callback {
}
