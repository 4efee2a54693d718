// Stand-in for Media3's Util: the SDK level, the device and time conversions.
package util;

import android.os.Build;

public final class Platform {
    public static final int sdkInt = Build.VERSION.SDK_INT;
    public static final String deviceInfo = Build.DEVICE + ", " + Build.MODEL + ", " + Build.MANUFACTURER + ", " + sdkInt;

    private Platform() {
    }

    public static long msToUs(long timeMs) {
        return timeMs == -9223372036854775807L || timeMs == Long.MIN_VALUE ? timeMs : timeMs * 1000;
    }

    public static long usToMs(long timeUs) {
        return timeUs == -9223372036854775807L || timeUs == Long.MIN_VALUE ? timeUs : timeUs / 1000;
    }

    public static String getFormatSupportString(int formatSupport) {
        switch (formatSupport) {
            case 4: return "YES";
            case 3: return "NO_EXCEEDS_CAPABILITIES";
            case 2: return "NO_UNSUPPORTED_DRM";
            case 1: return "NO_UNSUPPORTED_TYPE";
            case 0: return "NO";
            default: throw new IllegalStateException();
        }
    }

    /** The media time played out in playoutDurationUs at speed. */
    public static long getMediaDurationForPlayoutDuration(long playoutDurationUs, float speed) {
        return speed == 1.0f ? playoutDurationUs : Math.round(playoutDurationUs * (double) speed);
    }
}
