package searchfield;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import androidx.appcompat.widget.SearchView;

// Mode 0 reports changes of a search field view; any other mode updates a SearchView.
public final class SearchTextWatcher implements TextWatcher {
    public final int mode;
    public final Object owner;

    public SearchTextWatcher(int i, Object obj) {
        this.mode = i;
        this.owner = obj;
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
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        // No mode acts before a change.
        switch(this.mode) {
            default:
                return;
        }
    }

    @Override
    public final void onTextChanged(CharSequence input, int i, int i2, int i3) {
        switch(this.mode) {
            case 0:
                // Mode 0 reports only after the change, in afterTextChanged.
                break;
            default:
                SearchView owner = (SearchView) this.owner;
                owner.l0 = owner.C.getText();
                boolean z = TextUtils.isEmpty(owner.l0);
                owner.t(!z);
                boolean z2 = true;
                // z2 holds only when k0 is set, d0 is clear and the text is empty.
                if(!(owner.k0 && !owner.d0 && z)) {
                    z2 = false;
                }
                if(z2) {
                    // 8 is View.GONE; H is only hidden here, never shown.
                    owner.H.setVisibility(8);
                }
                // 0 is View.VISIBLE and 8 is View.GONE, so J is visible exactly when z2 holds.
                owner.J.setVisibility(z2 ? 0 : 8);
                owner.p();
                owner.s();
                input.toString();
        }
    }
}
