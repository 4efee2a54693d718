/*
 * Hosts a native single-line EditText as a Flutter platform view, with a channel of its own. The
 * constructor reads optional settings from the creation map. A key that is absent or of the wrong
 * type, or a null map, falls back to a default. It then attaches listeners: SearchTextWatcher
 * sends onChanged, EditorActionListener sends onSubmitted and SearchEditText sends onBack. Dart
 * drives the view with setText and focus through onMethodCall.
 */
package searchfield;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import androidx.datastore.preferences.protobuf.StringSteps;

import app.tasks.PostInitTask;

import io.flutter.plugin.platform.PlatformView;

import java.util.Map;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel.Result;

import kotlin.jvm.internal.Intrinsics;

public final class SearchFieldView implements PlatformView, MethodCallHandler {
    public final MethodChannel channel;
    public final SearchEditText editText;

    public SearchFieldView(Context context, int id, BinaryMessenger messenger, Map map) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(messenger, "messenger");
        // Each view gets a channel named from the prefix and its id, so several fields can run at
        // once. The Dart side must use the same name.
        this.channel = new MethodChannel(messenger, StringSteps.withNumber(id, "sublime/search_field/"));
        // SearchEditText reads only channel back from this object, and channel is already set
        // here.
        SearchEditText editText = new SearchEditText(this, context);
        editText.setSingleLine(true);
        boolean obscure = false;

        // Only a Boolean counts; a value such as "yes" or 1 leaves obscure false.
        Object obscureText = map != null ? map.get("obscureText") : null;
        Boolean obscureFlag = obscureText instanceof Boolean ? (Boolean) obscureText : null;
        if(obscureFlag != null) {
            obscure = obscureFlag.booleanValue();
        }

        // Text with the email or URI variation, a number, or plain text.
        int inputType = Intrinsics.areEqual(map != null ? map.get("keyboardType") : null, "email") ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS : Intrinsics.areEqual(map != null ? map.get("keyboardType") : null, "url") ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI : Intrinsics.areEqual(map != null ? map.get("keyboardType") : null, "number") ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT;

        // Text with the password variation; obscureText overrides keyboardType.
        editText.setInputType(obscure ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD : inputType);

        Object imeAction = map != null ? map.get("imeAction") : null;
        // Any other value or none gives search.
        editText.setImeOptions(Intrinsics.areEqual(imeAction, "done") ? EditorInfo.IME_ACTION_DONE : Intrinsics.areEqual(imeAction, "next") ? EditorInfo.IME_ACTION_NEXT : Intrinsics.areEqual(imeAction, "go") ? EditorInfo.IME_ACTION_GO : EditorInfo.IME_ACTION_SEARCH);

        Object text = map != null ? map.get("text") : null;
        // The initial text is set before the watcher is attached, so it sends no onChanged.
        editText.setText(text instanceof String ? (String) text : "");
        // The cursor goes to the end, e.g. text "abc" gives position 3.
        editText.setSelection(editText.getText().length());

        Object hint = map != null ? map.get("hint") : null;
        editText.setHint(hint instanceof String ? (String) hint : "");

        // Fully transparent, so the Flutter content behind shows through.
        editText.setBackgroundColor(Color.TRANSPARENT);

        // E.g. opaque black 0xFF000000 arriving as the Long 4278190080 narrows through intValue to
        // -16777216, the same ARGB bits; an absent value gives white.
        Object textColor = map != null ? map.get("textColor") : null;
        // Colors may arrive as any Number.
        editText.setTextColor(textColor instanceof Number ? ((Number) textColor).intValue() : Color.WHITE);

        Object hintColor = map != null ? map.get("hintColor") : null;
        editText.setHintTextColor(hintColor instanceof Number ? ((Number) hintColor).intValue() : Color.GRAY);

        Object fontSize = map != null ? map.get("fontSize") : null;
        // setTextSize(float) takes scaled sp units; the default is 14.
        editText.setTextSize(fontSize instanceof Number ? ((Number) fontSize).floatValue() : 14.0f);

        editText.setGravity(Gravity.CENTER_VERTICAL);
        // Zero padding and vertical centering keep the text inside the box Flutter sizes.
        editText.setPadding(0, 0, 0, 0);
        editText.setFocusable(true);
        // Focusable in touch mode, so a tap can give the field focus.
        editText.setFocusableInTouchMode(true);
        this.editText = editText;
        // Calls are accepted only once the field is fully built.
        this.channel.setMethodCallHandler(this);
        // Mode 0 makes the watcher report every edit, including later setText calls from Dart.
        this.editText.addTextChangedListener(new SearchTextWatcher(0, this));
        this.editText.setOnEditorActionListener(new EditorActionListener(this));
        // Posted, so it runs on the UI thread after the constructor returns.
        this.editText.post(new PostInitTask(13, this));
    }

    @Override
    public final void dispose() {
        // Only the channel handler is cleared; the listeners stay on editText.
        this.channel.setMethodCallHandler(null);
    }

    @Override
    public final View getView() {
        return this.editText;
    }

    @Override
    public final void onMethodCall(MethodCall methodCall, Result methodResult) {
        Intrinsics.checkNotNullParameter(methodCall, "call");
        if(Intrinsics.areEqual(methodCall.method, "setText")) {
            // A missing text argument becomes empty, which clears the field.
            String text = (String) methodCall.argument("text");
            if(text == null) {
                text = "";
            }
            // Unchanged text is skipped, so no onChanged echo fires and the cursor stays put. E.g.
            // "ab" sent while "ab" shows does nothing.
            if(!text.equals(this.editText.getText().toString())) {
                this.editText.setText(text);
                this.editText.setSelection(text.length());
            }
            methodResult.success(null);
            return;
        }
        if(Intrinsics.areEqual(methodCall.method, "focus")) {
            // Focus comes first, then the keyboard is requested; SHOW_IMPLICIT marks the request
            // as not explicitly made by the user.
            this.editText.requestFocus();
            Object systemService = this.editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            InputMethodManager inputMethodManager = systemService instanceof InputMethodManager ? (InputMethodManager) systemService : null;
            if(inputMethodManager != null) {
                inputMethodManager.showSoftInput(this.editText, InputMethodManager.SHOW_IMPLICIT);
            }
            methodResult.success(null);
            return;
        }
        // Any other method name is answered with notImplemented.
        methodResult.notImplemented();
    }
}
