// Stand-in for webview_flutter's AndroidWebKitError reporting: the failed callback is logged.
package app.errors;

import android.util.Log;

public final class ErrorLogger {
    public static void report(String code, String message, Object details) {
        Log.w("AndroidWebKitError", code + ": " + message);
    }
}
