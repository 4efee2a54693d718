package searchfield;

import android.content.Context;
import android.view.View;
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

/**
 * Native text field shown as a Flutter platform view; it talks to Dart over its own channel.
 */
public final class SearchFieldView implements PlatformView, MethodCallHandler {
    public final MethodChannel channel;
    public final SearchEditText editText;

    public SearchFieldView(Context context, int id, BinaryMessenger methodChannelHolder, Map map) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(methodChannelHolder, "messenger");
        this.channel = new MethodChannel(methodChannelHolder, StringSteps.withNumber(id, "sublime/search_field/"));
        SearchEditText editText = new SearchEditText(this, context);
        editText.setSingleLine(true);
        boolean z = false;

        // Every creation parameter is optional: a null map or a value of the wrong type falls back
        // to a default.
        Object obscureText = map != null ? map.get("obscureText") : null;
        Boolean bool2 = obscureText instanceof Boolean ? (Boolean) obscureText : null;
        if(bool2 != null) {
            z = bool2.booleanValue();
        }

        // 33 is text with email variation (1 + 32), 17 is text with URI variation (1 + 16), 2 is
        // number, and 1 is plain text.
        int i2 = Intrinsics.areEqual(map != null ? map.get("keyboardType") : null, "email") ? 33 : Intrinsics.areEqual(map != null ? map.get("keyboardType") : null, "url") ? 17 : Intrinsics.areEqual(map != null ? map.get("keyboardType") : null, "number") ? 2 : 1;

        // 129 is text with password variation (1 + 128); obscureText overrides keyboardType.
        editText.setInputType(z ? 129 : i2);

        Object imeAction = map != null ? map.get("imeAction") : null;
        // 6 is done, 5 next and 2 go; any other value or none gives 3, search.
        editText.setImeOptions(Intrinsics.areEqual(imeAction, "done") ? 6 : Intrinsics.areEqual(imeAction, "next") ? 5 : Intrinsics.areEqual(imeAction, "go") ? 2 : 3);

        Object text = map != null ? map.get("text") : null;
        editText.setText(text instanceof String ? (String) text : "");
        // Puts the cursor after the initial text.
        editText.setSelection(editText.getText().length());

        Object hint = map != null ? map.get("hint") : null;
        editText.setHint(hint instanceof String ? (String) hint : "");

        // 0 is fully transparent, so the Flutter content behind shows through.
        editText.setBackgroundColor(0);

        Object textColor = map != null ? map.get("textColor") : null;
        // Colors may arrive as any Number; -1 is 0xFFFFFFFF, opaque white.
        editText.setTextColor(textColor instanceof Number ? ((Number) textColor).intValue() : -1);

        Object hintColor = map != null ? map.get("hintColor") : null;
        // -7829368 is 0xFF888888, opaque gray.
        editText.setHintTextColor(hintColor instanceof Number ? ((Number) hintColor).intValue() : -7829368);

        Object fontSize = map != null ? map.get("fontSize") : null;
        // The size is in sp, 14 when absent.
        editText.setTextSize(fontSize instanceof Number ? ((Number) fontSize).floatValue() : 14.0f);

        // 16 is Gravity.CENTER_VERTICAL.
        editText.setGravity(16);
        editText.setPadding(0, 0, 0, 0);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        this.editText = editText;
        // Handler and listeners are attached only after the initial setText, so the initial text
        // sends no onChanged.
        this.channel.setMethodCallHandler(this);
        this.editText.addTextChangedListener(new SearchTextWatcher(0, this));
        this.editText.setOnEditorActionListener(new EditorActionListener(this));
        this.editText.post(new PostInitTask(13, this));
    }

    @Override
    public final void dispose() {
        // Clearing the handler stops later calls from Dart reaching this view.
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
            String str = (String) methodCall.argument("text");
            if(str == null) {
                // A missing text argument clears the field.
                str = "";
            }
            // Skipping identical text keeps the cursor in place and sends no onChanged for a value
            // Dart already has.
            if(!str.equals(this.editText.getText().toString())) {
                this.editText.setText(str);
                this.editText.setSelection(str.length());
            }
            methodResult.success(null);
            return;
        }
        if(Intrinsics.areEqual(methodCall.method, "focus")) {
            this.editText.requestFocus();
            Object systemService = this.editText.getContext().getSystemService("input_method");
            InputMethodManager inputMethodManager = systemService instanceof InputMethodManager ? (InputMethodManager) systemService : null;
            if(inputMethodManager != null) {
                // 1 is SHOW_IMPLICIT.
                inputMethodManager.showSoftInput(this.editText, 1);
            }
            methodResult.success(null);
            return;
        }
        methodResult.notImplemented();
    }
}
