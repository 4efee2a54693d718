/*
 * Drives a SearchEditText platform view through a FlutterEngine: creation params set its keyboard,
 * IME action, text, hint, colours and font size, and method calls on the per-view channel set its
 * text and focus. User edits, editor actions and the back key go back to Dart on that same
 * channel, recorded in dart.sent in order. After the view is disposed, the channel stops
 * answering.
 */
package searchfield;

import static org.junit.Assert.*;
import android.content.Context;
import android.text.InputType;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.platform.PlatformViewsController;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchFieldViewTest {
    /**
     * Channel name of the view with id 7, the id every create call here uses.
     */
    static final String CH = "sublime/search_field/7";
    final Context ctx = RuntimeEnvironment.getApplication();
    final FlutterEngine engine = new FlutterEngine(ctx);
    final DartExecutor dart = engine.getDartExecutor();
    final PlatformViewsController views = engine.getPlatformViewsController();

    /**
     * The plugin is added on every call, before the view of type sublime/search_field is created
     * with id 7.
     */
    SearchEditText create(Map<String, Object> params) {
        engine.getPlugins().add(new SearchFieldPlugin());
        return (SearchEditText) views.createView("sublime/search_field", 7, params).getView();
    }

    @Test
    public void creationParamsShapeTheField() {
        Map<String, Object> p = new HashMap<>();
        p.put("keyboardType", "email");
        p.put("imeAction", "next");
        p.put("text", "abc");
        p.put("hint", "Search");
        // The colour is passed as a long and must come out as the same ARGB int.
        p.put("textColor", 0xFF112233L);
        p.put("fontSize", 20.0);
        SearchEditText edit = create(p);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, edit.getInputType());
        assertEquals(EditorInfo.IME_ACTION_NEXT, edit.getImeOptions());
        assertEquals("abc", edit.getText().toString());
        assertEquals(3, edit.getSelectionStart());
        assertEquals("Search", edit.getHint().toString());
        assertEquals(0xFF112233, edit.getCurrentTextColor());
        // With no parameter for it, the hint colour falls back to 0xFF888888.
        assertEquals(0xFF888888, edit.getCurrentHintTextColor());
        // The font size is in sp, so 20 is converted to pixels with the display metrics before
        // comparing.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, ctx.getResources().getDisplayMetrics()),
                edit.getTextSize(), 0.01);
        assertTrue(dart.sent.isEmpty()); // the initial text is not a change

        p.put("obscureText", true);
        p.put("imeAction", "send");
        views.disposeView(7);
        // With obscureText set, the input becomes a password field, and the send action comes out
        // as IME_ACTION_SEARCH.
        edit = create(p);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, edit.getInputType());
        assertEquals(EditorInfo.IME_ACTION_SEARCH, edit.getImeOptions());
        views.disposeView(7);
        // Null params leave a plain text field.
        assertEquals(InputType.TYPE_CLASS_TEXT, create(null).getInputType());
    }

    @Test
    public void dartCallsAndUserInputTravelOnTheViewChannel() {
        SearchEditText edit = create(null);
        // setText moves the cursor to the end, so after goal the selection starts at 4, and the
        // new text is sent as onChanged goal.
        assertEquals("success null", dart.invokeMethod(CH, "setText", Map.of("text", "goal")).toString());
        assertEquals(4, edit.getSelectionStart());
        dart.invokeMethod(CH, "setText", Map.of("text", "goal")); // same text: nothing sent
        assertFalse(edit.hasFocus());
        assertEquals("success null", dart.invokeMethod(CH, "focus", null).toString());
        assertTrue(edit.hasFocus());
        // Appending makes the text goals, which is reported as onChanged goals.
        edit.append("s");
        // Six editor actions are fired, but only four of them send onSubmitted, as the expected
        // list below shows.
        for (int action : new int[] {2, 3, 5, 6, 4, 0}) edit.onEditorAction(action);
        // Back on key up is consumed and sends onBack with no arguments; the key-down event that
        // follows adds nothing to the list.
        assertTrue(edit.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        edit.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // clear is not a method the view answers.
        assertEquals("notImplemented", dart.invokeMethod(CH, "clear", null).toString());
        assertEquals("[CH onChanged goal, CH onChanged goals, CH onSubmitted goals, CH onSubmitted goals,"
                + " CH onSubmitted goals, CH onSubmitted goals, CH onBack null]", dart.sent.toString().replace(CH, "CH"));

        dart.invokeMethod(CH, "setText", null); // no text clears the field
        assertEquals("", edit.getText().toString());
        views.disposeView(7);
        // After disposal, even focus answers notImplemented.
        assertEquals("notImplemented", dart.invokeMethod(CH, "focus", null).toString());
    }
}
