package searchfield;

import android.view.KeyEvent;
import android.widget.TextView;

public final class EditorActionListener implements TextView.OnEditorActionListener {
    public final SearchFieldView owner;

    public EditorActionListener(SearchFieldView searchFieldView) {
        this.owner = searchFieldView;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // Actions 2, 3, 5 and 6 are go, search, next and done; each sends the current text as
        // onSubmitted and consumes the action.
        if(i == 2 || i == 3 || i == 5 || i == 6) {
            this.owner.channel.invokeMethod("onSubmitted", this.owner.editText.getText().toString(), null);
            return true;
        }
        return false;
    }
}
