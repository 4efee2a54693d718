package app.media.audio;

import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;

/**
 * Makes the player views of type "sublime/player". The creation param "targetBufferBytes" (a
 * number, optional) sizes the player's buffer; the view clamps it. The factory owns the registry
 * of live player views.
 */
public final class MediaPlayerViewFactory extends PlatformViewFactory {
    public static final String VIEW_TYPE = "sublime/player";
    public final BinaryMessenger messenger;
    public final upstream.PlayerViewRegistry registry = new upstream.PlayerViewRegistry();

    public MediaPlayerViewFactory(BinaryMessenger messenger) {
        super(StandardMessageCodec.INSTANCE);
        this.messenger = messenger;
    }

    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        Object bytes = args instanceof Map ? ((Map<?, ?>) args).get("targetBufferBytes") : null;
        return new MediaPlayerView(context, viewId, messenger, registry, bytes instanceof Number ? ((Number) bytes).intValue() : 0);
    }
}
