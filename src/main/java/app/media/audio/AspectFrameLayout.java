/*
 * Lets a FrameLayout show its SurfaceView larger or smaller than itself: onMeasure measures
 * normally, then re-measures the surface at the layout's size times scaleX and scaleY, and
 * onLayout centers it using those measured sizes. When both factors are 1 the plain FrameLayout
 * result is kept.
 */
package app.media.audio;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

/** FrameLayout that measures its SurfaceView at a scaled size and centers it. */
public final class AspectFrameLayout extends FrameLayout {
    public final SurfaceView surfaceView;
    /**
     * Plain fields, so a change has no effect until the next measure and layout pass.
     */
    public float scaleX = 1.0f;
    public float scaleY = 1.0f;

    public AspectFrameLayout(Context context, SurfaceView surfaceView) {
        super(context);
        this.surfaceView = surfaceView;
    }

    private boolean getScaled() {
        return scaleX != 1.0f || scaleY != 1.0f;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!getScaled()) return;
        View sv = surfaceView;
        int sw = sv.getMeasuredWidth();
        int sh = sv.getMeasuredHeight();
        // With a 1000-wide layout and a 1200-wide surface, cx is -100, so the surface overflows
        // equally on both sides.
        int cx = (getWidth() - sw) / 2;
        int cy = (getHeight() - sh) / 2;
        sv.layout(cx, cy, cx + sw, cy + sh);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!getScaled()) return;
        int w = Math.round(getMeasuredWidth() * scaleX);
        int h = Math.round(getMeasuredHeight() * scaleY);
        int wSpec = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
        int hSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
        surfaceView.measure(wSpec, hSpec);
    }
}
