// Stand-in for Media3's SubtitleView: it keeps the text size it is given and draws nothing.
package androidx.media3.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

public final class SubtitleView extends View {
    public float fractionalTextSize = 0.0533f;

    public SubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setApplyEmbeddedFontSizes(boolean apply) {
    }

    public void setFractionalTextSize(float fractionOfHeight) {
        fractionalTextSize = fractionOfHeight;
    }

    public void setCues(List<?> cues) {
    }
}
