/*
 * Answers platform-channel calls for one of four method groups, picked by the mode given at
 * construction. Mode 0 reports device facts, mode 1 opens stream URLs in external players, mode 2
 * discovers and controls Cast playback, and any other value handles picture-in-picture. Each
 * branch reads its arguments from the MethodCall, applies defaults, and either replies through
 * the Result or hands the result to a task or handler that replies
 * later. The TV name lookup runs on a new thread and device discovery runs on a delayed
 * main-handler post.
 */
package app.cast;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.datastore.preferences.protobuf.NumbersAndEbml;

import androidx.mediarouter.media.MediaRouter;

import app.handlers.CastSuccessHandler;
import app.listeners.CastFailureHandler;

import callbacks.SessionEndListener;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.obletro.lumiere.MainActivity;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class ActivityMethodCallHandler implements MethodChannel.MethodCallHandler
{
    public final MainActivity activity;
    /**
     * Fixed for the handler's lifetime, so each instance answers only the method names of one
     * group.
     */
    public final int mode;

    public ActivityMethodCallHandler(MainActivity mainActivity, int mode)
    {
        this.mode = mode;
        this.activity = mainActivity;
    }

    @Override // MethodChannel.MethodCallHandler
    public final void onMethodCall(MethodCall call, MethodChannel.Result result)
    {
        int mode = this.mode;
        MainActivity mainActivity = this.activity;
        Boolean bool = null;
        // Assigned only in the mode 0 memory branches.
        Object object = null;
        switch (mode)
        {
            case 0:
                String deviceMethod = call.method;
                if (deviceMethod != null)
                {
                    switch (deviceMethod)
                    {
                        case "isLowRamDevice":
                            // getSystemService may return null or another type. Both cases end in
                            // a false reply rather than an exception.
                            Object systemService = mainActivity.getSystemService(Context.ACTIVITY_SERVICE);
                            ActivityManager activityManager;
                            if (systemService instanceof ActivityManager)
                            {
                                activityManager = (ActivityManager) systemService;
                                object = activityManager;
                            }
                            else
                            {
                                activityManager = null;
                            }
                            // object is non-null exactly when the instanceof check succeeded, so
                            // activityManager is never null inside this branch.
                            if (object != null)
                            {
                                bool = Boolean.valueOf(activityManager.isLowRamDevice());
                            }
                            else
                            {
                                bool = false;
                            }
                            result.success(bool);
                            return;
                        case "installSource":
                            Object installer = null;
                            // A lookup failure, such as an unknown package, leaves installer null.
                            // The caller then receives a null success rather than an error, which
                            // is also the reply when no installer is recorded.
                            try
                            {
                                // API 30 and later use getInstallSourceInfo. Earlier versions use
                                // getInstallerPackageName, which is deprecated from API 30.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                                {
                                    installer = mainActivity.getPackageManager().getInstallSourceInfo(mainActivity.getPackageName()).getInstallingPackageName();
                                }
                                else
                                {
                                    installer = mainActivity.getPackageManager().getInstallerPackageName(mainActivity.getPackageName());
                                }
                            }
                            catch (Exception e)
                            {
                                // ignore
                            }
                            result.success(installer);
                            return;
                        case "isAmazonDevice":
                            // Reports true when the package manager lists the
                            // "amazon.hardware.fire_tv" feature, or when Build.MANUFACTURER
                            // equals "Amazon", ignoring case.
                            Boolean isAmazon = Boolean.valueOf(mainActivity.getPackageManager().hasSystemFeature("amazon.hardware.fire_tv") || StringsKt.equals(Build.MANUFACTURER, "Amazon", true));
                            result.success(isAmazon);
                            return;
                        case "sdkInt":
                            result.success(Build.VERSION.SDK_INT);
                            return;
                        case "isModestDevice":
                            Object memoryService = mainActivity.getSystemService(Context.ACTIVITY_SERVICE);
                            ActivityManager modestManager;
                            if (memoryService instanceof ActivityManager)
                            {
                                modestManager = (ActivityManager) memoryService;
                                object = modestManager;
                            }
                            else
                            {
                                modestManager = null;
                            }
                            // Low-RAM devices and devices with less than 1.5 GiB of memory count as modest
                            boolean isModest = true;
                            if (object != null)
                            {
                                if (!modestManager.isLowRamDevice())
                                {
                                    ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                                    modestManager.getMemoryInfo(memoryInfo);
                                    // A totalMem of 1073741824 (1 GiB) stays modest and 2147483648
                                    // (2 GiB) does not. A totalMem of 0 also counts as not modest,
                                    // because 1 > 0 is true.
                                    if (1 > memoryInfo.totalMem || memoryInfo.totalMem >= 1610612736)
                                    {
                                        isModest = false;
                                    }
                                }
                            }
                            else
                            {
                                // Without an ActivityManager the device is reported as not modest,
                                // the opposite of the default set above.
                                isModest = false;
                            }
                            result.success(isModest);
                            return;
                        case "tvDeviceName":
                            // This branch returns without replying. DeviceQueryTask mode 0 reads
                            // the name on the new thread and posts the reply back to the main
                            // handler.
                            new Thread(new DeviceQueryTask(mainActivity, result, 0)).start();
                            return;
                        case "isAndroidTv":
                            PackageManager packageManager = mainActivity.getPackageManager();
                            // Either the leanback software feature or the television hardware
                            // feature counts as a TV.
                            Boolean isTv = Boolean.valueOf(packageManager.hasSystemFeature("android.software.leanback") || packageManager.hasSystemFeature("android.hardware.type.television"));
                            result.success(isTv);
                            return;
                        default:
                            break;
                    }
                }
                result.notImplemented();
                return;
            case 1:
                String url = call.argument("url");
                String methodName = call.method;
                // All three method names require a non-blank url. Any other name goes straight to
                // notImplemented.
                if (Intrinsics.areEqual(methodName, "openStreamUrlChooser") || Intrinsics.areEqual(methodName, "listStreamPlayers") || Intrinsics.areEqual(methodName, "openStreamUrlWithComponent"))
                {
                    if (url != null && !StringsKt.isBlank(url))
                    {
                        try
                        {
                            // listStreamPlayers opens nothing. It replies with whatever
                            // findHandlerApps returns for the url.
                            if (Intrinsics.areEqual(methodName, "listStreamPlayers"))
                            {
                                result.success(mainActivity.findHandlerApps(url));
                            }
                            else
                            {
                                if (!Intrinsics.areEqual(methodName, "openStreamUrlWithComponent"))
                                {
                                    String title = call.argument("title");
                                    // A missing or blank title falls back to "Open with". For
                                    // example, a title of "  " becomes null and then "Open with".
                                    if (title != null)
                                    {
                                        if (StringsKt.isBlank(title))
                                        {
                                            title = null;
                                        }
                                        if (title == null)
                                        {
                                            title = "Open with";
                                        }
                                    }
                                    else
                                    {
                                        title = "Open with";
                                    }
                                    // The success reply is sent as soon as the chooser is shown,
                                    // not after the user picks an app.
                                    mainActivity.showAppChooser(url, title);
                                    result.success(null);
                                    return;
                                }
                                String packageName = call.argument("packageName");
                                String activityName = call.argument("activityName");
                                // Both packageName and activityName must be non-blank. Otherwise
                                // the reply is an "ARG" error and no activity is started.
                                if (packageName != null && !StringsKt.isBlank(packageName) && activityName != null && !StringsKt.isBlank(activityName))
                                {
                                    // The explicit component bypasses any chooser. If the named
                                    // activity does not exist, startActivity throws and the catch
                                    // below replies with an "OPEN" error.
                                    Intent viewIntent = MainActivity.createViewIntent(url, "video/*");
                                    viewIntent.setComponent(new ComponentName(packageName, activityName));
                                    viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    mainActivity.startActivity(viewIntent);
                                    result.success(null);
                                    return;
                                }
                                result.error("ARG", "missing component", null);
                                return;
                            }
                            return;
                        }
                        catch (Exception e)
                        {
                            // The exception message may be null and is passed through as is,
                            // unlike the Cast branches, which substitute a default text.
                            String message = e.getMessage();
                            result.error("OPEN", message, null);
                            return;
                        }
                    }
                    result.error("ARG", "missing url", null);
                    return;
                }
                result.notImplemented();
                return;
            case 2:
                String castMethod = call.method;
                if (castMethod != null)
                {
                    switch (castMethod)
                    {
                        case "discoverDevices":
                            Number timeout = call.argument("timeoutMs");
                            // timeoutMs defaults to 4000 when absent, and fractional numbers are
                            // truncated by intValue.
                            int timeoutMs = timeout != null ? timeout.intValue() : 4000;
                            try
                            {
                                MediaRouter router = MediaRouter.getInstance(mainActivity);
                                MediaRouter.Callback routeCallback = mainActivity.routeCallback;
                                if (routeCallback != null)
                                {
                                    try
                                    {
                                        // Any earlier discovery callback is removed first, so
                                        // repeated discovery calls do not stack callbacks. A
                                        // failure to remove it is ignored, and the field is
                                        // cleared either way.
                                        router.removeCallback(routeCallback);
                                    }
                                    catch (Exception e)
                                    {
                                        // ignore
                                    }
                                }
                                mainActivity.routeCallback = null;
                                mainActivity.startRouteDiscovery();
                                // The delay is NumbersAndEbml.clamp applied to timeoutMs with the bounds 1000
                                // and 8000. The route list is read only when the post runs, so the
                                // reply cannot arrive before that delay.
                                mainActivity.mainHandler.postDelayed(new DeviceQueryTask(mainActivity, result, 1), NumbersAndEbml.clamp(timeoutMs, 1000, 8000));
                                return;
                            }
                            catch (Exception e)
                            {
                                // Only failures before the post is queued land here. They become a
                                // "CAST_DISCOVERY" error, with a default text when the exception
                                // has no message.
                                String message = e.getMessage();
                                if (message == null)
                                {
                                    message = "Cast discovery failed";
                                }
                                result.error("CAST_DISCOVERY", message, null);
                                return;
                            }
                        case "playPause":
                            try
                            {
                                // A missing media client is reported as a "MEDIA_CLIENT" error
                                // rather than thrown.
                                RemoteMediaClient playbackClient = mainActivity.currentRemoteClient();
                                if (playbackClient == null)
                                {
                                    result.error("MEDIA_CLIENT", "Cast media client is unavailable", null);
                                    return;
                                }
                                // Pause when playing, otherwise resume; replies with the new playing state
                                if (playbackClient.isPlaying())
                                {
                                    playbackClient.pause();
                                    result.success(Boolean.FALSE);
                                    return;
                                }
                                playbackClient.play();
                                result.success(Boolean.TRUE);
                                return;
                            }
                            catch (Exception e)
                            {
                                // Any exception in this branch becomes a "CONTROL" error, with a
                                // default text when the message is null.
                                String message = e.getMessage();
                                if (message == null)
                                {
                                    message = "Cast control failed";
                                }
                                result.error("CONTROL", message, null);
                                return;
                            }
                        case "castMedia":
                            String routeIdArg = call.argument("routeId");
                            // Blank route ids and stream URLs count as missing. For example,
                            // routeId "" becomes null and the call ends in the "ARG" error below.
                            String routeId = (routeIdArg == null || StringsKt.isBlank(routeIdArg)) ? null : routeIdArg;
                            String streamUrl = call.argument("streamUrl");
                            if (streamUrl != null && StringsKt.isBlank(streamUrl))
                            {
                                streamUrl = null;
                            }
                            String title = call.argument("title");
                            if (title != null)
                            {
                                if (StringsKt.isBlank(title))
                                {
                                    title = null;
                                }
                                if (title == null)
                                {
                                    title = "SublimeTV";
                                }
                            }
                            else
                            {
                                title = "SublimeTV";
                            }
                            String contentType = call.argument("contentType");
                            if (contentType != null)
                            {
                                if (StringsKt.isBlank(contentType))
                                {
                                    contentType = null;
                                }
                                if (contentType == null)
                                {
                                    contentType = "video/*";
                                }
                            }
                            else
                            {
                                contentType = "video/*";
                            }
                            String streamType = call.argument("streamType");
                            if (streamType != null)
                            {
                                if (StringsKt.isBlank(streamType))
                                {
                                    streamType = null;
                                }
                                if (streamType == null)
                                {
                                    streamType = "BUFFERED";
                                }
                            }
                            else
                            {
                                streamType = "BUFFERED";
                            }
                            // Only routeId and streamUrl are required. routeName, routeDescription
                            // and posterUrl pass through as given, possibly null.
                            if (routeId == null || streamUrl == null)
                            {
                                result.error("ARG", "Missing Cast route or stream URL", null);
                                return;
                            }
                            // A missing startPositionMs starts playback at 0.
                            Number startPosition = call.argument("startPositionMs");
                            CastRequest castRequest = new CastRequest(routeId, call.argument("routeName"), call.argument("routeDescription"), streamUrl, title, call.argument("posterUrl"), contentType, streamType, startPosition != null ? startPosition.longValue() : 0L);
                            // Only one Cast start may be pending. A non-null castCallback rejects
                            // the call with "BUSY" before any route lookup, and the request built
                            // above is discarded.
                            if (mainActivity.castCallback != null)
                            {
                                result.error("BUSY", "Another Cast request is already starting", null);
                                return;
                            }
                            // On API 33 and later the notification permission is requested with
                            // request code 4712 when it is not granted. The cast continues
                            // immediately without waiting for the user's answer.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && mainActivity.checkSelfPermission("android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED)
                            {
                                mainActivity.requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, 4712);
                            }
                            try
                            {
                                mainActivity.startRouteDiscovery();
                                // The session listener is only registered when the Cast context is available
                                sessionSetup:
                                if (mainActivity.sessionListener == null)
                                {
                                    CastContext castContext;
                                    try
                                    {
                                        castContext = mainActivity.getCastContext();
                                    }
                                    catch (Exception e)
                                    {
                                        // When getCastContext throws, the labeled break skips
                                        // listener setup, but the route lookup below still runs.
                                        break sessionSetup;
                                    }
                                    SessionEndListener sessionListener = new SessionEndListener(25, mainActivity);
                                    // The listener is stored before it is registered, so later
                                    // calls see the field non-null and never add a second one.
                                    mainActivity.sessionListener = sessionListener;
                                    castContext.getSessionManager().addSessionManagerListener(sessionListener);
                                }
                                // The deadline is absolute, 7000 ms after now: a call at 1,000,000
                                // ms gives 1,007,000. The success and failure handlers own the
                                // reply, so nothing is sent here.
                                mainActivity.findRouteWithRetry(castRequest, System.currentTimeMillis() + 7000, new CastSuccessHandler(mainActivity, castRequest, result), new CastFailureHandler(result));
                                return;
                            }
                            catch (Exception e)
                            {
                                // clearCastCallbacks runs before the "CAST" error reply, which
                                // uses a default text when the message is null.
                                mainActivity.clearCastCallbacks();
                                String message = e.getMessage();
                                if (message == null)
                                {
                                    message = "Cast failed";
                                }
                                result.error("CAST", message, null);
                                return;
                            }
                        case "stopCasting":
                            // stopCasting and seekTo delegate entirely to the activity, which also
                            // sends the reply.
                            mainActivity.stopCast(result);
                            return;
                        case "seekTo":
                            Number position = call.argument("positionMs");
                            // A missing positionMs seeks to 0.
                            mainActivity.seekTo(position != null ? position.longValue() : 0L, result);
                            return;
                        case "seekBy":
                            Number delta = call.argument("deltaMs");
                            long deltaMs = delta != null ? delta.longValue() : 0L;
                            try
                            {
                                RemoteMediaClient seekClient = mainActivity.currentRemoteClient();
                                if (seekClient == null)
                                {
                                    result.error("MEDIA_CLIENT", "Cast media client is unavailable", null);
                                    return;
                                }
                                // The target is the current position plus the delta, floored at 0.
                                // At 10000 ms, deltaMs -15000 seeks to 0 and +30000 seeks to
                                // 40000. A missing deltaMs seeks to the current position.
                                mainActivity.seekTo(Math.max(0L, seekClient.getApproximateStreamPosition() + deltaMs), result);
                                return;
                            }
                            catch (Exception e)
                            {
                                String message = e.getMessage();
                                if (message == null)
                                {
                                    message = "Cast seek failed";
                                }
                                result.error("CONTROL", message, null);
                                return;
                            }
                        case "progress":
                            // This branch never replies with an error. A missing client or any
                            // exception both give a null success.
                            RemoteMediaClient progressClient = mainActivity.currentRemoteClient();
                            if (progressClient == null)
                            {
                                result.success(null);
                                return;
                            }
                            try
                            {
                                long durationMs = progressClient.getStreamDuration();
                                Long positionMs = progressClient.getApproximateStreamPosition();
                                // A durationMs of 0 or less is reported as null. For example, a
                                // duration of 0 at position 5000 gives positionMs 5000 and
                                // durationMs null.
                                Map progress = MapsKt.mapOf(new Pair("positionMs", positionMs), new Pair("durationMs", durationMs > 0 ? Long.valueOf(durationMs) : null), new Pair("playing", Boolean.valueOf(progressClient.isPlaying())));
                                result.success(progress);
                                return;
                            }
                            catch (Exception e)
                            {
                                result.success(null);
                                return;
                            }
                        default:
                            break;
                    }
                }
                result.notImplemented();
                return;
            default:
                String pipMethod = call.method;
                if (Intrinsics.areEqual(pipMethod, "enterPip"))
                {
                    // When PiP is unsupported, the code below tells API levels under 26 apart from
                    // devices that lack the feature.
                    if (mainActivity.supportsPip())
                    {
                        Number width = call.argument("width");
                        // Width and height default to a 16:9 aspect, and any value below 1 becomes
                        // 1. For example, width 0 with height 9 gives 1:9.
                        int widthValue = width != null ? width.intValue() : 16;
                        Number height = call.argument("height");
                        int heightValue = height != null ? height.intValue() : 9;
                        Boolean playing = call.argument("playing");
                        // A missing playing or seekActionsEnabled keeps the activity's current
                        // value. All four fields are stored before createPipParams is called.
                        mainActivity.isPlaying = playing != null ? playing.booleanValue() : mainActivity.isPlaying;
                        Boolean seekActions = call.argument("seekActionsEnabled");
                        mainActivity.showSkipButtons = seekActions != null ? seekActions.booleanValue() : mainActivity.showSkipButtons;
                        mainActivity.aspectWidth = widthValue < 1 ? 1 : widthValue;
                        mainActivity.aspectHeight = heightValue < 1 ? 1 : heightValue;
                        boolean entered = false;
                        try
                        {
                            // An exception while entering PiP is swallowed and counts as not
                            // entered.
                            entered = mainActivity.enterPictureInPictureMode(mainActivity.createPipParams().build());
                        }
                        catch (Exception e)
                        {
                            // ignore
                        }
                        // A refusal is an error only if the activity is not already in PiP, so
                        // asking again while in PiP succeeds.
                        if (!entered && !mainActivity.isInPictureInPictureMode())
                        {
                            result.error("PIP", "Picture-in-picture was not accepted", null);
                            return;
                        }
                        result.success(null);
                        return;
                    }
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
                    {
                        result.error("PIP", "Picture-in-picture requires API 26+", null);
                        return;
                    }
                    result.error("PIP", "Picture-in-picture is unavailable on this device", null);
                    return;
                }
                if (Intrinsics.areEqual(pipMethod, "setAutoPip"))
                {
                    try
                    {
                        Boolean enabled = call.argument("enabled");
                        // enabled defaults to false, so a setAutoPip call without it turns
                        // automatic entry off.
                        boolean autoEnabled = enabled != null ? enabled.booleanValue() : false;
                        Number autoWidth = call.argument("width");
                        int autoWidthValue = autoWidth != null ? autoWidth.intValue() : 16;
                        Number autoHeight = call.argument("height");
                        int autoHeightValue = autoHeight != null ? autoHeight.intValue() : 9;
                        Boolean autoPlaying = call.argument("playing");
                        boolean playingValue = autoPlaying != null ? autoPlaying.booleanValue() : mainActivity.isPlaying;
                        Boolean autoSeekActions = call.argument("seekActionsEnabled");
                        boolean seekActionsValue = autoSeekActions != null ? autoSeekActions.booleanValue() : mainActivity.showSkipButtons;
                        mainActivity.aspectWidth = autoWidthValue < 1 ? 1 : autoWidthValue;
                        mainActivity.aspectHeight = autoHeightValue < 1 ? 1 : autoHeightValue;
                        mainActivity.isPlaying = playingValue;
                        mainActivity.showSkipButtons = seekActionsValue;
                        // On devices without PiP support, autoEnterPip is stored as false even
                        // when enabled is true.
                        mainActivity.autoEnterPip = autoEnabled && mainActivity.supportsPip();
                        if (mainActivity.supportsPip())
                        {
                            try
                            {
                                // Failures while updating the PiP parameters are ignored. The call
                                // still succeeds, and the stored fields keep their new values.
                                mainActivity.setPictureInPictureParams(mainActivity.createPipParams().build());
                            }
                            catch (Exception e)
                            {
                                // ignore
                            }
                        }
                        result.success(null);
                    }
                    catch (Exception e)
                    {
                        // Other exceptions, such as a ClassCastException from a non-Boolean
                        // argument, become a "PIP" error. Fields assigned before the failure keep
                        // their new values.
                        String message = e.getMessage();
                        result.error("PIP", message, null);
                    }
                    return;
                }
                result.notImplemented();
                return;
        }
    }
}
