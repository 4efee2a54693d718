/*
 * Runs the brightness-mode plugin on a Flutter engine and calls its channel as Dart would. It
 * checks the system brightness mode setting the plugin reads and writes, how writing depends on
 * the write-settings permission, and how the plugin replies once the engine is gone.
 */
package app.orientation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Process;
import android.provider.Settings;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BrightnessModePluginTest {
    static final String CH = "com.obletro.lumiere/brightness_mode";
    final Context ctx = RuntimeEnvironment.getApplication();
    final ContentResolver cr = ctx.getContentResolver();

    /**
     * Sets the write-settings app-op for this app's uid and package in the shadow app-ops service.
     * The errored mode stands for a denied permission.
     */
    void canWrite(boolean allowed) {
        shadowOf((AppOpsManager) ctx.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), ctx.getPackageName(), allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    int mode() {
        // Reads -1 when the setting has never been written.
        return Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE, -1);
    }

    @Test
    public void readsAndSetsTheModeWithTheWritePermission() {
        FlutterEngine engine = new FlutterEngine(ctx);
        engine.getPlugins().add(new BrightnessModePlugin());
        DartExecutor dart = engine.getDartExecutor();
        assertEquals("success false", dart.invokeMethod(CH, "isAutomatic", null).toString()); // unset reads manual

        canWrite(true);
        // With permission, setAutomatic writes the automatic mode and replies true.
        assertEquals("success true", dart.invokeMethod(CH, "setAutomatic", true).toString());
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, mode());
        assertEquals("success true", dart.invokeMethod(CH, "isAutomatic", null).toString());
        dart.invokeMethod(CH, "setAutomatic", "true"); // only a Boolean true means automatic
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, mode());

        canWrite(false);
        // Without permission the reply is false and the setting keeps its manual value.
        assertEquals("success false", dart.invokeMethod(CH, "setAutomatic", true).toString());
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, mode());
        assertEquals("notImplemented", dart.invokeMethod(CH, "brightness", null).toString());
    }

    @Test
    public void answersNullOnceDetached() {
        FlutterEngine engine = new FlutterEngine(ctx);
        BrightnessModePlugin plugin = new BrightnessModePlugin();
        engine.getPlugins().add(plugin);
        // Destroying the engine detaches the plugin. Called directly afterwards, it still replies
        // with success and null, while the channel itself no longer has a handler.
        engine.destroy();
        DartExecutor.Reply late = new DartExecutor.Reply();
        plugin.onMethodCall(new MethodCall("isAutomatic", null), late);
        assertEquals("success null", late.toString());
        assertEquals("notImplemented", engine.getDartExecutor().invokeMethod(CH, "isAutomatic", null).toString());
    }
}
