// Stand-in for Media3's SphericalGLSurfaceView: its texture, surface and the players told of a new surface.
package app.video;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import java.util.concurrent.CopyOnWriteArrayList;

public final class SurfaceHolder2 {
    public SurfaceTexture surfaceTexture;
    public Surface surface;
    public final CopyOnWriteArrayList<player.ComponentListener> listeners = new CopyOnWriteArrayList<>();
}
