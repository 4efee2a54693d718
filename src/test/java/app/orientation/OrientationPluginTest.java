/*
 * Exercises the orientation plugin on a Flutter engine. It covers sensor readings turned into
 * events on the events channel, the pin channel that needs an activity, and the log lines written
 * on attach and on configuration changes. It also covers the one-time scan of rotation settings
 * that the first listen starts. Each test starts from an empty shared log and reads it through a
 * copy. Tests that listen wait for the scan threads before ending, so no log lines spill into the
 * next test.
 */
package app.orientation;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.Settings;

import app.logging.AppLog;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OrientationPluginTest {
    static final String EVENTS = "com.obletro.lumiere/device_orientation";
    static final String PIN = "com.obletro.lumiere/orientation_pin";
    final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void clearLog() {
        AppLog.entries.clear();
    }

    /**
     * Copies the log while holding the list's monitor, so the assertions work on a snapshot.
     */
    static List<String> log() {
        synchronized (AppLog.entries) {
            return new ArrayList<>(AppLog.entries);
        }
    }

    /** Waits for the settings scans that listening started. */
    static void joinScans() throws InterruptedException {
        // Joins each running thread that has the scan thread's name, waiting up to 5 s for each.
        // Threads that have already finished are no longer listed.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("SublimeRotationKeys")) t.join(5000);
        }
    }

    void autoRotate(int on) {
        Settings.System.putInt(ctx.getContentResolver(), "accelerometer_rotation", on);
    }

    @Test
    public void sensorAnglesBecomeEventsOnlyWhileAutoRotateIsOn() throws InterruptedException {
        FlutterEngine engine = new FlutterEngine(ctx);
        OrientationPlugin plugin = new OrientationPlugin();
        engine.getPlugins().add(plugin);
        DartExecutor dart = engine.getDartExecutor();
        autoRotate(1);
        assertTrue(dart.listen(EVENTS, null));
        // Seven angles give only three events, landscape, portrait and landscape, so a reading
        // that doesn't change the reported orientation sends nothing.
        for (int angle : new int[] {90, 100, 45, -1, 350, 270, 200}) plugin.watcher.onOrientationChanged(angle);
        autoRotate(0);
        // With auto-rotate off the reading is logged as held but not sent.
        plugin.watcher.onOrientationChanged(10);
        assertEquals("[" + EVENTS + " event landscape, " + EVENTS + " event portrait, " + EVENTS + " event landscape]",
                dart.sentOn(EVENTS).toString());
        assertTrue(log().contains("SublimeOrientation: held portrait (10\u00b0) autoRotate=false, not reported"));

        // Cancelling the stream stops the watcher and drops it.
        dart.cancel(EVENTS, null);
        assertNull(plugin.watcher);
        assertTrue(log().contains("SublimeOrientation: watch stop"));
        joinScans();
    }

    @Test
    public void pinNeedsAnActivityAndConfigurationChangesAreLogged() {
        FlutterEngine alone = new FlutterEngine(ctx);
        alone.getPlugins().add(new OrientationPlugin());
        // With no activity attached, pinning fails and the reply is false.
        assertEquals("success false", alone.getDartExecutor().invokeMethod(PIN, "pinSensorLandscape", null).toString());
        alone.destroy();

        autoRotate(1);
        Activity activity = Robolectric.buildActivity(FlutterActivity.class).setup().get();
        FlutterEngine engine = ((FlutterActivity) activity).getFlutterEngine();
        engine.getPlugins().add(new OrientationPlugin());
        // Attaching to an activity logs one line with the shown and requested orientation and the
        // two rotation settings.
        assertEquals("[SublimeOrientation: activity attached: shown portrait requested=-1 autoRotate=true"
                + " accelerometer_rotation=1 user_rotation=-1]", log().toString());
        assertEquals("success true", engine.getDartExecutor().invokeMethod(PIN, "pinSensorLandscape", null).toString());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals("notImplemented", engine.getDartExecutor().invokeMethod(PIN, "unpin", null).toString());

        Configuration land = new Configuration(ctx.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        RuntimeEnvironment.getApplication().onConfigurationChanged(land);
        // After the pin, the logged requested value is the one just set. This is the second log
        // line.
        assertEquals("SublimeOrientation: config changed: shown landscape requested=6 autoRotate=true"
                + " accelerometer_rotation=1 user_rotation=-1", log().get(1));

        engine.destroy(); // detached: later changes are not logged
        RuntimeEnvironment.getApplication().onConfigurationChanged(land);
        // Only the attach line and the first change line are in the log.
        assertEquals(2, log().size());
    }

    /** The settings tables as the system's provider serves them: system readable, secure refused, global absent. */
    public static final class SettingsTables extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Any table other than secure and system gets null, so the scan finds no global rows.
            // The system table always returns the same three name and value rows.
            if (uri.getLastPathSegment().equals("secure")) throw new SecurityException("no");
            if (!uri.getLastPathSegment().equals("system")) return null;
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {"accelerometer_rotation", "1"});
            cursor.addRow(new Object[] {"screen_brightness", "80"});
            cursor.addRow(new Object[] {"user_ORIENTATION_lock", "0"});
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void firstListenScansTheRotationSettingsOnce() throws InterruptedException {
        // Registers the provider under the settings authority, so the plugin's scan reads these
        // tables.
        Robolectric.setupContentProvider(SettingsTables.class, "settings");
        FlutterEngine engine = new FlutterEngine(ctx);
        engine.getPlugins().add(new OrientationPlugin());
        DartExecutor dart = engine.getDartExecutor();
        dart.listen(EVENTS, null);
        dart.cancel(EVENTS, null);
        // A listen, a cancel and a second listen still lead to a single scan, so each line appears
        // once.
        dart.listen(EVENTS, null);
        joinScans();
        List<String> scan = new ArrayList<>();
        for (String line : log()) if (line.contains(" setting") || line.contains("unreadable")) scan.add(line);
        // Only the rotation and orientation rows are logged, not screen_brightness. The refused
        // table gives an unreadable line with the exception's class name, and the null table gives
        // none.
        assertEquals("[SublimeOrientation: setting system.accelerometer_rotation=1,"
                + " SublimeOrientation: setting system.user_ORIENTATION_lock=0,"
                + " SublimeOrientation: settings secure unreadable: SecurityException]", scan.toString());
    }
}
