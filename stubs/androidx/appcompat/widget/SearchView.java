// Stand-in for androidx.appcompat.widget.SearchView (not served): the query field and the buttons that follow
// its text, under the member names the callers use (C query field, H go button, J voice button, l0 user query,
// k0 voice enabled, d0 iconified; t, p, s update the submit button, the close button and the submit area).
package androidx.appcompat.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class SearchView extends LinearLayout {
    public final EditText C;
    public final View H;
    public final View J;
    final View closeButton;
    final View submitArea;
    public CharSequence l0;
    public boolean k0;
    public boolean d0;

    public SearchView(Context context) {
        super(context);
        C = new EditText(context);
        H = new ImageView(context);
        J = new ImageView(context);
        closeButton = new ImageView(context);
        submitArea = new LinearLayout(context);
        addView(C);
        addView(closeButton);
        ((LinearLayout) submitArea).addView(H);
        ((LinearLayout) submitArea).addView(J);
        addView(submitArea);
    }

    /** The go button shows while there is text to submit. */
    public void t(boolean hasText) {
        H.setVisibility(hasText && !d0 ? VISIBLE : GONE);
    }

    /** The close button shows while there is text. */
    public void p() {
        closeButton.setVisibility(TextUtils.isEmpty(C.getText()) ? INVISIBLE : VISIBLE);
    }

    /** The submit area shows while one of its buttons does. */
    public void s() {
        submitArea.setVisibility(H.getVisibility() == VISIBLE || J.getVisibility() == VISIBLE ? VISIBLE : GONE);
    }
}
