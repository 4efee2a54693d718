package app.common;

/** Stand-in for a Media3 constant read only to initialise its class (Util.SDK_INT). */
public final class DebugIds {
    public static final int id = android.os.Build.VERSION.SDK_INT;

    private DebugIds() {
    }
}
