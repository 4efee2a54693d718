/*
 * Delivers a result already computed elsewhere, on whichever thread runs it, in a mode fixed at
 * construction. Mode 0 replies with a device name and falls back to the device model. Modes 1 to 3
 * pass the message through as success. The second constructor's mode reports a non-null message as
 * an error.
 */
package app.cast;

import android.os.Build;

import io.flutter.plugin.common.MethodChannel.Result;

public final class ResultPosterTask implements Runnable
{
    public final String message;
    public final int mode;
    public final Result result;

    public ResultPosterTask(Result result, String message, int mode)
    {
        this.mode = mode;
        this.result = result;
        this.message = message;
    }

    // Reports the message as a "PUBLISH" error, or success when it is null
    public ResultPosterTask(String message, Result result)
    {
        this.mode = 4;
        this.message = message;
        this.result = result;
    }

    @Override // java.lang.Runnable
    public final void run()
    {
        Result result = this.result;
        String str = this.message;
        switch (this.mode)
        {
            case 0:
                // An empty string counts as missing, so both null and "" become Build.MODEL.
                if (str == null || str.length() == 0)
                {
                    str = Build.MODEL;
                }
                result.success(str);
                return;
            case 1:
                result.success(str);
                return;
            case 2:
                result.success(str);
                return;
            case 3:
                result.success(str);
                return;
            default:
                // Any mode above 3 lands here, not just the 4 set by the second constructor.
                if (str == null)
                {
                    result.success(null);
                    return;
                }
                result.error("PUBLISH", str, null);
                return;
        }
    }
}
