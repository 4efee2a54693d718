/*
 * An EditText that turns the back key into a Dart onBack event. It catches back before the input
 * method sees it, hides the soft keyboard and reports over the owning view's channel.
 */
package searchfield;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import kotlin.jvm.internal.Intrinsics;

public final class SearchEditText extends EditText {
    public final SearchFieldView owner;

    public SearchEditText(SearchFieldView searchFieldView, Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        this.owner = searchFieldView;
    }

    @Override
    public final boolean onKeyPreIme(int keyCode, KeyEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        // This fires once per back press, on release.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            Object systemService = getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // If the service is missing or is not an InputMethodManager, hiding is skipped but
            // onBack is still sent.
            InputMethodManager inputMethodManager = systemService instanceof InputMethodManager ? (InputMethodManager) systemService : null;
            if(inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
            }
            this.owner.channel.invokeMethod("onBack", null, null);
            // Consuming the release keeps default back handling from running; the press itself
            // still goes to super.
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
