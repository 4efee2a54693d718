/*
 * Checks three media kinds of DispatchTask against a PlayerState built from a PlayerBuilder whose
 * source and load-control suppliers return null. Kinds 1 and 2, run on a c_2 built from the
 * player's componentListener, deliver a video size and a released decoder name to the player's
 * listeners. Kind 3, run on a SurfaceHolder2, swaps in a new SurfaceTexture and hands the new
 * surface to each registered ComponentListener. Only after that does it release the old surface
 * and texture.
 */
package app.tasks;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import app.video.SurfaceHolder2;
import common.VideoSize;
import io.sentry.internal.debugmeta.c_2;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import player.*;

@RunWith(RobolectricTestRunner.class)
public class DispatchMediaTest {
    final List<String> seen = new ArrayList<>();
    final Context context = RuntimeEnvironment.getApplication();
    /**
     * The instance initializer that follows replaces both suppliers with ones returning null
     * before any PlayerState is built from this builder.
     */
    final PlayerBuilder builder = new PlayerBuilder(context, new DefaultRenderersFactory(context));
    { builder.sourceFactorySupplier = () -> null; builder.loadControlSupplier = () -> null; }

    @Test
    public void videoSizeAndDecoderReleasedReachTheListeners() {
        PlayerState player = new PlayerState(builder);
        VideoSize size = new VideoSize(1280, 720);
        player.listeners.add(new common.PlayerListener() {
            // Records whether the listener got the same VideoSize instance, and whether
            // player.videoSize had already been updated to it when the listeners ran.
            @Override public void onVideoSizeChanged(VideoSize s) { seen.add((s == size) + " " + (player.videoSize == size)); }
        });
        player.addListener(new analytics.AnalyticsListener() {
            @Override public void onVideoDecoderReleased(analytics.EventTime t, String name) { seen.add(name); }
        });
        c_2 dispatcher = new c_2(null, player.componentListener);
        new DispatchTask(dispatcher, 1, size).run();
        new DispatchTask(dispatcher, 2, "c2.video").run();
        assertEquals(List.of("true true", "c2.video"), seen);
    }

    @Test
    public void newSurfaceReachesEveryListenerBeforeTheOldOnesAreReleased() {
        SurfaceHolder2 view = new SurfaceHolder2();
        view.surfaceTexture = new SurfaceTexture(1) {
            @Override public void release() { seen.add("texture released"); }
        };
        Surface old = view.surface = new Surface(view.surfaceTexture);
        PlayerState player = new PlayerState(builder) {
            // Records whether the output passed in is the view's new surface, and whether the old
            // surface was still valid at that moment.
            @Override public void setVideoOutput(Object out) { seen.add((out == view.surface) + " " + old.isValid()); }
        };
        // Two listeners on the same player, so the expected trace has two entries before the
        // release.
        view.listeners.add(new ComponentListener(player));
        view.listeners.add(new ComponentListener(player));
        SurfaceTexture texture = new SurfaceTexture(2);
        // Expected trace: both listeners see the new surface while the old one is still valid,
        // then the old texture is released. The view is left holding the new texture and a valid
        // surface.
        new DispatchTask(view, 3, texture).run();
        assertEquals(List.of("true true", "true true", "texture released"), seen);
        assertFalse(old.isValid());
        assertSame(texture, view.surfaceTexture);
        assertTrue(view.surface.isValid());
    }
}
