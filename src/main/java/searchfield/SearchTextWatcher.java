package searchfield;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.appcompat.widget.SearchView;

// Mode 0 reports changes of a search field view; any other mode updates a SearchView.
public final class SearchTextWatcher implements TextWatcher {
    public final int mode;
    public final Object owner;

    public SearchTextWatcher(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        switch(this.mode) {
            // A null editable is reported as an empty string.
            case 0:
                ((SearchFieldView) this.owner).channel.invokeMethod("onChanged", editable != null ? editable.toString() : "", null);
                return;
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        // No mode acts before a change.
        switch(this.mode) {
            default:
                return;
        }
    }

    @Override
    public final void onTextChanged(CharSequence input, int start, int before, int count) {
        switch(this.mode) {
            case 0:
                // Mode 0 reports only after the change, in afterTextChanged.
                break;
            default:
                SearchView owner = (SearchView) this.owner;
                owner.userQuery = owner.searchSrcTextView.getText();
                boolean empty = TextUtils.isEmpty(owner.userQuery);
                owner.updateSubmitButton(!empty);
                boolean showVoice = true;
                // showVoice holds only when the voice button is enabled, the view is not iconified
                // and the text is empty.
                if(!(owner.voiceButtonEnabled && !owner.iconified && empty)) {
                    showVoice = false;
                }
                if(showVoice) {
                    // The go button is only hidden here, never shown.
                    owner.goButton.setVisibility(View.GONE);
                }
                // The voice button is visible exactly when showVoice holds.
                owner.voiceButton.setVisibility(showVoice ? View.VISIBLE : View.GONE);
                owner.updateCloseButton();
                owner.updateSubmitArea();
                input.toString();
        }
    }
}
