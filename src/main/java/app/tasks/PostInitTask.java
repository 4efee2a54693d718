package app.tasks;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import searchfield.SearchEditText;
import searchfield.SearchFieldView;

/** Work posted once a view is set up; kind 13 focuses a new search field and shows the keyboard. */
public final class PostInitTask implements Runnable {
    public final Object owner;

    public PostInitTask(int kind, Object owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        SearchEditText editText = ((SearchFieldView) owner).editText;
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }
}
