/*
 * Forwards keyboard submit actions from the search field's EditText to the Dart side, over the
 * owning view's channel.
 */
package searchfield;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

public final class EditorActionListener implements TextView.OnEditorActionListener {
    public final SearchFieldView owner;

    public EditorActionListener(SearchFieldView searchFieldView) {
        this.owner = searchFieldView;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Go, search, next and done each send the current text as onSubmitted and consume the
        // action.
        if(actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
            // The text is read at the moment of the action and sent with no reply callback.
            this.owner.channel.invokeMethod("onSubmitted", this.owner.editText.getText().toString(), null);
            return true;
        }
        // Other actions return false, which leaves them to the TextView's own handling.
        return false;
    }
}
