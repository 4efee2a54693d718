// Stand-in for Media3's ExoPlayerImpl.ComponentListener: the player's own listener for its surface.
package player;

import android.view.SurfaceHolder;

/**
 * Only surface holder callbacks; Media3's ComponentListener also takes renderer, texture and audio
 * events.
 */
public final class ComponentListener implements SurfaceHolder.Callback {
    public final PlayerState state;

    public ComponentListener(PlayerState state) {
        this.state = state;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (state.surfaceHolderIsOutput) state.setVideoOutput(holder.getSurface());
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        state.onSurfaceSizeChanged(width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (state.surfaceHolderIsOutput) state.setVideoOutput(null);
        state.onSurfaceSizeChanged(0, 0);
    }
}
