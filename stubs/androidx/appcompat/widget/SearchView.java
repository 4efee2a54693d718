// Stand-in for androidx.appcompat.widget.SearchView (not served): the query field and the buttons that follow
// its text, under the names of SearchView's own fields and update methods.
package androidx.appcompat.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class SearchView extends LinearLayout {
    public final EditText searchSrcTextView;
    public final View goButton;
    public final View voiceButton;
    final View closeButton;
    final View submitArea;
    public CharSequence userQuery;
    public boolean voiceButtonEnabled;
    public boolean iconified;

    public SearchView(Context context) {
        super(context);
        searchSrcTextView = new EditText(context);
        goButton = new ImageView(context);
        voiceButton = new ImageView(context);
        closeButton = new ImageView(context);
        submitArea = new LinearLayout(context);
        addView(searchSrcTextView);
        addView(closeButton);
        ((LinearLayout) submitArea).addView(goButton);
        ((LinearLayout) submitArea).addView(voiceButton);
        addView(submitArea);
    }

    /** The go button shows while there is text to submit. */
    public void updateSubmitButton(boolean hasText) {
        goButton.setVisibility(hasText && !iconified ? VISIBLE : GONE);
    }

    /** The close button shows while there is text. */
    public void updateCloseButton() {
        closeButton.setVisibility(TextUtils.isEmpty(searchSrcTextView.getText()) ? INVISIBLE : VISIBLE);
    }

    /** The submit area shows while one of its buttons does. */
    public void updateSubmitArea() {
        submitArea.setVisibility(goButton.getVisibility() == VISIBLE || voiceButton.getVisibility() == VISIBLE ? VISIBLE : GONE);
    }
}
