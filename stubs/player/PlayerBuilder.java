// Stand-in for Media3's ExoPlayer.Builder.
package player;

import android.content.Context;

import java.util.function.Supplier;

/**
 * Unlike ExoPlayer.Builder, this has no build method.
 */
public final class PlayerBuilder {
    public final Context context;
    public final DefaultRenderersFactory renderersFactory;
    public boolean buildCalled;
    public Supplier<Object> sourceFactorySupplier;
    public Supplier<Object> loadControlSupplier;

    public PlayerBuilder(Context context, DefaultRenderersFactory renderersFactory) {
        this.context = context;
        this.renderersFactory = renderersFactory;
    }
}
