/*
 * Hosts the Flutter UI and connects it to native features: method channels and plugins, a
 * picture-in-picture window with broadcast-driven buttons, background playback driven by lifecycle
 * and screen state, lookup of external player apps, and Cast sending. A Cast request goes from
 * startCast to a session listener. If a session is already live, or on the first session start,
 * relaunchReceiver tears it down and defers a fresh launch. onCastSessionStarted then starts a
 * local HTTP proxy, builds an ordered list of load attempts, and loadMedia walks that list until
 * one succeeds or all fail. pendingMedia and castCallback carry the request and the Dart result
 * between those steps, and clearCastCallbacks empties them. lifecycleState is shared with the
 * background playback channel and posted tasks, and the lifecycle overrides read it to start or
 * stop background playback.
 */
package com.obletro.lumiere

import action.ActionHolder
import android.annotation.TargetApi
import android.app.PendingIntent
import android.app.PictureInPictureParams
import android.app.RemoteAction
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Icon
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.util.Log
import android.util.Rational
import androidx.mediarouter.media.MediaRouter
import callbacks.SessionEndListener
import app.cast.RouteDiscoveryCallback
import app.cast.CastLoadAttempt
import app.cast.CastRequest
import app.cast.HlsProxy
import app.cast.MediaLoadResultCallback
import cast.PendingLaunch
import app.cast.PlaybackStateListener
import cast.ProxySessionListener
import app.cast.PendingActionRunner
import app.logging.LifecycleLog
import app.tasks.DispatchTask
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadRequestData
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.MediaSeekOptions
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.google.android.gms.common.images.WebImage
import com.obletro.lumiere.player.BackgroundPlaybackService
import app.cast.DeferredCastTask
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import app.cast.ActivityMethodCallHandler
import app.media.audio.ActionListener
import app.media.audio.AudioFocusPlugin
import app.media.audio.MediaPlayerViewFactory
import app.orientation.BrightnessModePlugin
import app.orientation.OrientationPlugin
import app.reminders.RemindersPlugin
import app.sound.SoundPlugin
import playback.BackgroundPlaybackChannel
import searchfield.SearchFieldPlugin
import io.flutter.plugin.common.MethodChannel
import playback.PlaybackControl
import session.SessionStartCallback
import tasks.DispatchTaskReceiver
import java.io.ByteArrayOutputStream
import java.net.Inet4Address
import java.net.NetworkInterface
import java.net.ServerSocket
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.Locale
import kotlin.concurrent.thread
import kotlin.math.abs
import kotlin.math.max

class MainActivity : FlutterActivity() {
    /**
     * Holds the channel made on pipChannel. It stays null until configureFlutterEngine runs, so
     * onPictureInPictureModeChanged skips its pipModeChanged message before then.
     */
    var eventSink: MethodChannel? = null
    /**
     * startRouteDiscovery registers this with the media router at most once. onDestroy removes it
     * and clears the field.
     */
    @JvmField var routeCallback: RouteDiscoveryCallback? = null
    /**
     * startCast sets this together with pendingMedia. failCast and onCastSessionStarted read it,
     * and clearCastCallbacks nulls both.
     */
    @JvmField var castCallback: MethodChannel.Result? = null
    /**
     * Once clearCastCallbacks has nulled this, onCastSessionStarted returns early, so a request is
     * loaded at most once through this field.
     */
    @JvmField var pendingMedia: CastRequest? = null
    /**
     * The session listener added in startCast. clearCastCallbacks removes it from the session
     * manager before nulling it.
     */
    var sessionCallback: SessionStartCallback? = null
    /**
     * relaunchReceiver fills this with the request, route and Dart result. It holds them across
     * the 4 s delay posted there.
     */
    @JvmField var pendingLaunch: PendingLaunch? = null
    /**
     * The channel made on nativeCastChannel in configureFlutterEngine.
     */
    @JvmField var sessionChannel: MethodChannel? = null
    /**
     * onDestroy removes this from the session manager.
     */
    @JvmField var sessionListener: SessionEndListener? = null
    /**
     * remoteClient and remoteCallback form a pair. detachSessionListener unregisters the callback
     * only when both are set, then clears both.
     */
    @JvmField var remoteClient: RemoteMediaClient? = null
    @JvmField var remoteCallback: PlaybackStateListener? = null
    /**
     * Gates entering PiP from onUserLeaveHint. On Android 12 and later it is also passed to
     * setAutoEnterEnabled.
     */
    @JvmField var autoEnterPip = false

    // True when the player is actually playing. Drives the play/pause button art
    // (pause icon while playing, play icon while paused) in the system PiP window.
    @JvmField var isPlaying = false

    /**
     * These names must match the channel names used on the Dart side. configureFlutterEngine binds
     * each one to an ActivityMethodCallHandler with its own mode number.
     */
    val openWithChannel = "com.obletro.lumiere/open_with"
    val pipChannel = "com.obletro.lumiere/pip"
    val deviceChannel = "com.obletro.lumiere/device"
    val nativeCastChannel = "com.obletro.lumiere/native_cast"
    /**
     * Shared lifecycle and background-playback state, built with this activity and a main-looper
     * handler. It is handed to BackgroundPlaybackChannel and DispatchTask, and the lifecycle
     * overrides read it.
     */
    val lifecycleState = ActionHolder().apply {
        activity = this@MainActivity
        handler = Handler(Looper.getMainLooper())
    }
    /**
     * Broadcast actions for the three PiP buttons. The same strings go into the receiver's
     * IntentFilter and into each PendingIntent, so they must stay equal.
     */
    val pipPlayPauseAction = "com.obletro.lumiere.PIP_PLAY_PAUSE"
    val pipRewindAction = "com.obletro.lumiere.PIP_REWIND"
    val pipForwardAction = "com.obletro.lumiere.PIP_FORWARD"
    @JvmField val logTag = "SublimeCast"
    /**
     * Main-thread handler for the Cast delays: the 500 ms route retry, the 4 s relaunch and the 20
     * s task posted by startCast.
     */
    @JvmField val mainHandler = Handler(Looper.getMainLooper())
    /**
     * The last known video size, 16:9 by default. createPipParams reduces it to lowest terms and
     * clamps the ratio.
     */
    @JvmField var aspectWidth: Int = 16
    @JvmField var aspectHeight: Int = 9

    // When true, PiP shows rewind 10s + forward 10s around play/pause.
    @JvmField var showSkipButtons: Boolean = true

    // Register the PiP receiver only once.
    var pipReceiverRegistered = false

    // Handles taps on the PiP action buttons.
    val pipReceiver = DispatchTaskReceiver(2, this)

    @JvmField val playbackStartTimeoutMs = 9000L

    // Makes the four channels named above (each with its ActivityMethodCallHandler mode), the background
    // playback channel, and registers the plugins and the player view.
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        // Calling super first keeps the default engine setup ahead of the channels and plugins
        // added here.
        super.configureFlutterEngine(flutterEngine)
        val messenger = flutterEngine.dartExecutor
        MethodChannel(messenger, deviceChannel).setMethodCallHandler(ActivityMethodCallHandler(this, 0))
        MethodChannel(messenger, openWithChannel).setMethodCallHandler(ActivityMethodCallHandler(this, 1))
        // The native cast and PiP channels are kept in fields so native code can call back into
        // Dart later. The device and open-with channels are not stored.
        sessionChannel = MethodChannel(messenger, nativeCastChannel).also { it.setMethodCallHandler(ActivityMethodCallHandler(this, 2)) }
        eventSink = MethodChannel(messenger, pipChannel).also { it.setMethodCallHandler(ActivityMethodCallHandler(this, 3)) }
        // This channel is also stored as lifecycleState.lockChannel. The lifecycle overrides send
        // lockChanged through it, and onDestroy detaches it.
        val backgroundChannel = MethodChannel(messenger, "com.obletro.lumiere/background_playback")
        backgroundChannel.setMethodCallHandler(BackgroundPlaybackChannel(lifecycleState))
        lifecycleState.lockChannel = backgroundChannel
        // BackgroundPlaybackService holds this listener statically. Each action it reports is
        // posted to the main looper as a DispatchTask with mode 19, and onDestroy sets the
        // listener back to null.
        BackgroundPlaybackService.actionListener = ActionListener { action ->
            lifecycleState.handler.post(DispatchTask(lifecycleState, 19, action))
        }
        flutterEngine.plugins.add(AudioFocusPlugin())
        flutterEngine.plugins.add(BrightnessModePlugin())
        flutterEngine.plugins.add(OrientationPlugin())
        flutterEngine.plugins.add(SoundPlugin())
        flutterEngine.plugins.add(SearchFieldPlugin())
        flutterEngine.plugins.add(RemindersPlugin())
        // Registers the native player as a platform view under MediaPlayerViewFactory.VIEW_TYPE,
        // the type the Dart side must request.
        flutterEngine.platformViewsController.registry.registerViewFactory(
            MediaPlayerViewFactory.VIEW_TYPE,
            MediaPlayerViewFactory(messenger),
        )
    }

    /**
     * Errors from unregisterCallback are swallowed, so both fields are cleared even when the
     * client is already torn down.
     */
    fun detachSessionListener() {
        val client = remoteClient
        val callback = remoteCallback
        if (client != null && callback != null) {
            try {
                client.unregisterCallback(callback)
            } catch (_: Exception) {
            }
        }
        remoteClient = null
        remoteCallback = null
    }

    /**
     * The listener is captured first because the fields are nulled unconditionally afterwards. A
     * throw from getCastContext is swallowed, so the clearing still happens.
     */
    fun clearCastCallbacks() {
        val callback = sessionCallback
        if (callback != null) {
            try {
                getCastContext().sessionManager.removeSessionManagerListener(callback)
            } catch (_: Exception) {
            }
        }
        sessionCallback = null
        pendingMedia = null
        castCallback = null
    }

    // Makes sure the media router is scanning for routes matching the Cast selector.
    fun startRouteDiscovery(): MediaRouter {
        val castContext = getCastContext()
        val router = MediaRouter.getInstance(this)
        // Throws IllegalStateException when the Cast context has no merged selector. This check
        // runs before any callback is added.
        val selector = castContext.mergedSelector
            ?: throw IllegalStateException("Cast route selector is unavailable")
        // The null check keeps a single active-scan callback across repeated calls. The same
        // singleton router is returned either way.
        if (routeCallback == null) {
            val callback = RouteDiscoveryCallback()
            routeCallback = callback
            router.addCallback(
                selector,
                callback,
                MediaRouter.CALLBACK_FLAG_PERFORM_ACTIVE_SCAN or MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY,
            )
        }
        return router
    }

    /**
     * Reads castCallback before clearCastCallbacks nulls it. It then ends the session and stops
     * the proxy through stopCast(null), and only after that reports the error to Dart.
     */
    fun failCast(code: String, message: String) {
        val callback = castCallback
        clearCastCallbacks()
        stopCast(null)
        callback?.error(code, message, null)
    }

    /**
     * getSharedInstance can throw when Cast is unavailable, which is why most callers wrap this in
     * try.
     */
    fun getCastContext(): CastContext = CastContext.getSharedInstance(this)

    // Enabled, non-default routes that match the Cast selector, one per route id.
    fun getSelectableRoutes(): List<MediaRouter.RouteInfo> {
        // With no selector there are no matching routes, so an empty list is returned instead of
        // throwing as startRouteDiscovery does.
        val selector = getCastContext().mergedSelector ?: return emptyList()
        val router = MediaRouter.getInstance(this)
        val routes = ArrayList<MediaRouter.RouteInfo>()
        for (route in router.routes) {
            if (!route.isEnabled) continue
            // The default route is this device itself, so it is never offered.
            if (route === router.defaultRoute || !route.matchesSelector(selector)) continue
            routes.add(route)
        }
        // distinctBy keeps the first route seen for each id, in router order.
        return routes.distinctBy { it.id }
    }

    // Looks the requested device up by id, then by name, retrying every 500 ms until the deadline.
    fun findRouteWithRetry(
        request: CastRequest,
        deadlineMs: Long,
        onFound: (MediaRouter.RouteInfo) -> Unit,
        onNotFound: () -> Unit,
    ) {
        val routes = getSelectableRoutes()
        // The first pass looks for an exact id match anywhere in the list before any name is
        // compared. The second pass accepts a route whose trimmed name equals the trimmed
        // requested name, so " Salon " matches "Salon". A null or blank name never matches by
        // name.
        val route = routes.firstOrNull { it.id == request.routeId }
            ?: routes.firstOrNull { candidate ->
                if (candidate.id == request.routeId) {
                    true
                } else {
                    val name = request.routeName?.trim()
                    if (!name.isNullOrEmpty()) candidate.name.trim() == name else false
                }
            }
        if (route != null) {
            onFound(route)
            return
        }
        // deadlineMs is an absolute wall-clock time. Once it is reached with no route found,
        // onNotFound runs instead of posting another task.
        if (System.currentTimeMillis() >= deadlineMs) {
            onNotFound()
            return
        }
        // The deferred task carries the same request, deadline and callbacks.
        mainHandler.postDelayed(DeferredCastTask(this, request, deadlineMs, onFound, onNotFound), 500L)
    }

    // Ends the current session and unselects the route so the receiver app is launched again.
    fun relaunchReceiver(request: CastRequest, route: MediaRouter.RouteInfo, result: MethodChannel.Result) {
        // Dropping the old listener, request and result first means the session end below is not
        // reported to the old start callback.
        clearCastCallbacks()
        // The Dart result moves into pendingLaunch and is not answered here.
        pendingLaunch = PendingLaunch(this, request, route, result)
        try {
            // Each teardown step has its own try, so a failure while ending the session still lets
            // the route be unselected.
            getCastContext().sessionManager.endCurrentSession(true)
        } catch (_: Exception) {
        }
        try {
            MediaRouter.getInstance(this).unselect(MediaRouter.UNSELECT_REASON_STOPPED)
        } catch (_: Exception) {
        }
        // PendingActionRunner runs 4 s after teardown; pendingLaunch holds the request until then.
        mainHandler.postDelayed(PendingActionRunner(this, 0), 4000L)
    }

    /**
     * relaunched is false on a first request. It is handed to SessionStartCallback along with the
     * request, route and result, the same values onCastSessionStarted takes.
     */
    fun startCast(request: CastRequest, route: MediaRouter.RouteInfo, result: MethodChannel.Result, relaunched: Boolean) {
        val sessionManager =
            try {
                val manager = getCastContext().sessionManager
                MediaRouter.getInstance(this)
                manager
            } catch (e: Exception) {
                clearCastCallbacks()
                result.error("CAST", e.message ?: "Cast failed", null)
                return
            }
        try {
            // On a first request, an already running session is routed through relaunchReceiver,
            // which ends it and defers the launch.
            if (!relaunched && sessionManager.currentCastSession != null) {
                Log.d(logTag, "replacing the media of a live session")
                relaunchReceiver(request, route, result)
                return
            }
            // onCastSessionStarted reads these two fields, so they are set before the listener is
            // added and the route selected.
            castCallback = result
            pendingMedia = request
            Log.d(logTag, "starting cast session (relaunched=$relaunched)")
            val callback = SessionStartCallback(this, request, route, result, relaunched)
            sessionCallback = callback
            sessionManager.addSessionManagerListener(callback)
            route.select()
            // A DispatchTask with mode 14 and the request is posted 20 s after the route is
            // selected.
            mainHandler.postDelayed(DispatchTask(this, 14, request), 20000L)
        } catch (e: Exception) {
            // Any failure after the fields were set clears them again, so no request or result is
            // left pending.
            clearCastCallbacks()
            result.error("CAST", e.message ?: "Cast failed", null)
        }
    }

    /**
     * result is null when failCast or loadMedia call this, and then nothing is answered.
     */
    fun stopCast(result: MethodChannel.Result?) {
        try {
            val castContext = getCastContext()
            val session = castContext.sessionManager.currentCastSession
            if (session != null) {
                // A failure to stop the remote media is ignored, so the session is still ended.
                try {
                    session.remoteMediaClient?.stop()
                } catch (_: Exception) {
                }
            }
            // endCurrentSession(true) also asks the receiver app to stop. HlsProxy.stop runs on
            // both the success path and the error path.
            castContext.sessionManager.endCurrentSession(true)
            HlsProxy.stop()
            result?.success(null)
        } catch (e: Exception) {
            HlsProxy.stop()
            result?.error("STOP", e.message ?: "Could not stop Cast session", null)
        }
    }

    // Tries each load attempt in turn until the receiver accepts one.
    fun loadMedia(
        client: RemoteMediaClient,
        request: CastRequest,
        result: MethodChannel.Result,
        attempts: ArrayList<CastLoadAttempt>,
        index: Int,
        lastError: String?,
    ) {
        // getOrNull turns running past the list into the failure case, so an empty attempts list
        // fails at once with the default message.
        val attempt = attempts.getOrNull(index)
        if (attempt == null) {
            stopCast(null)
            // The error details list every attempt on its own line, as stream type, content type
            // and URL.
            result.error(
                "LOAD",
                lastError ?: "Cast media load failed",
                attempts.joinToString("\n") { "${it.streamType} ${it.contentType} ${it.url}" },
            )
            return
        }
        val metadata = MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE)
        metadata.putString(MediaMetadata.KEY_TITLE, request.title)
        // A null or blank poster URL adds no image. If building the image throws, the image is
        // skipped and the load still goes ahead.
        val posterUrl = request.posterUrl?.takeIf { !it.isBlank() }
        if (posterUrl != null) {
            try {
                metadata.addImage(WebImage(Uri.parse(posterUrl), 0, 0))
            } catch (_: Exception) {
            }
        }
        // Any stream type other than the exact string LIVE is sent as buffered.
        val streamType =
            if (attempt.streamType == "LIVE") MediaInfo.STREAM_TYPE_LIVE else MediaInfo.STREAM_TYPE_BUFFERED
        val mediaInfo = MediaInfo.Builder(attempt.url)
            .setStreamType(streamType)
            .setContentType(attempt.contentType)
            .setMetadata(metadata)
            .build()
        // Playback starts by itself at request.startPositionMs.
        val loadRequest = MediaLoadRequestData.Builder()
            .setMediaInfo(mediaInfo)
            .setAutoplay(true)
            .setCurrentTime(request.startPositionMs)
            .build()
        try {
            // When the call is accepted, its outcome goes to MediaLoadResultCallback, which
            // receives the list, the index and this attempt.
            client.load(loadRequest)
                .setResultCallback(MediaLoadResultCallback(this, client, request, result, attempts, index, attempt))
        } catch (e: Exception) {
            // A synchronous throw moves straight to the next attempt, with the thrown message as
            // lastError. For example, if three attempts all throw, the call with index 3 finds no
            // attempt and reports LOAD with the third message.
            loadMedia(client, request, result, attempts, index + 1, e.message ?: "Cast media load failed")
        }
    }

    fun seekTo(positionMs: Long, result: MethodChannel.Result) {
        try {
            val client = currentRemoteClient()
            if (client == null) {
                result.error("MEDIA_CLIENT", "Cast media client is unavailable", null)
                return
            }
            // Negative positions are clamped to 0, so -5000 seeks to the start. Success is
            // reported once the seek is issued, not when the receiver finishes it.
            client.seek(MediaSeekOptions.Builder().setPosition(max(0L, positionMs)).build())
            result.success(null)
        } catch (e: Exception) {
            result.error("CONTROL", e.message ?: "Cast seek failed", null)
        }
    }

    /**
     * Null when there is no current Cast session or the session has no media client.
     */
    fun currentRemoteClient(): RemoteMediaClient? =
        getCastContext().sessionManager.currentCastSession?.remoteMediaClient

    override fun onPause() {
        LifecycleLog.log(this, "pause")
        val state = lifecycleState
        // Background playback starts on pause only when it is enabled and the screen is off. That
        // means either focus was lost while the screen was not interactive (unfocused), or the
        // power manager reports the device as not interactive now.
        if (state.enabled) {
            val activity = state.activity
            if (state.unfocused) {
                PlaybackControl.startBackground(activity)
            } else {
                val powerManager = activity.getSystemService(Context.POWER_SERVICE) as PowerManager
                if (!powerManager.isInteractive()) PlaybackControl.startBackground(activity)
            }
        }
        super.onPause()
    }

    override fun onStop() {
        LifecycleLog.log(this, "stop")
        val state = lifecycleState
        if (state.enabled) {
            val activity = state.activity
            if (state.unfocused) {
                PlaybackControl.startBackground(activity)
                // Starting background playback here also sets lockPending and sends
                // lockChanged(true). onStart or onResume later clear the flag and send
                // lockChanged(false), at most once for each pending true.
                state.lockPending = true
                state.lockChannel?.invokeMethod("lockChanged", true, null)
                super.onStop()
                return
            }
            val powerManager = activity.getSystemService(Context.POWER_SERVICE) as PowerManager
            // With the screen on, the activity is only hidden, so no background playback starts
            // and no lock message is sent.
            if (powerManager.isInteractive()) {
                super.onStop()
                return
            }
            PlaybackControl.startBackground(activity)
            state.lockPending = true
            state.lockChannel?.invokeMethod("lockChanged", true, null)
        }
        super.onStop()
    }

    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        // Acts only when auto-PiP is wanted, the device supports PiP and the activity is not
        // already in PiP. A failure to enter PiP is ignored.
        if (autoEnterPip && supportsPip() && !isInPictureInPictureMode) {
            try {
                enterPictureInPictureMode(createPipParams().build())
            } catch (e: Exception) {
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    fun createPipParams(): PictureInPictureParams.Builder {
        // The receiver is registered the first time params are built, and the flag stops later
        // calls from registering it again.
        if (!pipReceiverRegistered) {
            val filter = IntentFilter().apply {
                addAction(pipPlayPauseAction)
                addAction(pipRewindAction)
                addAction(pipForwardAction)
            }
            if (Build.VERSION.SDK_INT >= 33) {
                // From API 33, a receiver registered at runtime must say whether it is exported.
                // Not exported works here because each PendingIntent is limited to this package.
                registerReceiver(pipReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
            } else {
                registerReceiver(pipReceiver, filter)
            }
            pipReceiverRegistered = true
        }
        // Clamp to positive values first: a dimension <= 0 is not a valid PiP aspect ratio.
        val widthValue = aspectWidth.coerceAtLeast(1)
        val heightValue = aspectHeight.coerceAtLeast(1)
        var value1 = abs(widthValue)
        var value2 = abs(heightValue)
        // Euclid's algorithm on the clamped sizes. For 1920x1080 it ends at 120, giving 16:9.
        while (value2 != 0) { val t = value1 % value2; value1 = value2; value2 = t }
        val gcd = value1.coerceAtLeast(1)
        val w = widthValue / gcd
        val h = heightValue / gcd
        // For example, 1920x1080 gives 1.78 and stays Rational(16, 9). 3840x1080 gives 3.56 and
        // becomes 239/100. 1x3 gives 0.33 and becomes 100/239.
        val ratio = w.toDouble() / h.toDouble()
        // PiP only accepts ratios within [1/2.39 .. 2.39] (~0.4184..2.39); outside that
        // setAspectRatio throws IllegalArgumentException.
        // Clamp the exotic ratio (ultra-wide/ultra-tall) to the nearest legal bound.
        val safeRatio = when {
            ratio > 2.39 -> Rational(239, 100)
            ratio < 0.41841004184100417 -> Rational(100, 239)
            else -> Rational(w, h)
        }
        val builder = PictureInPictureParams.Builder().setAspectRatio(safeRatio)

        // Buttons are added left to right as rewind, play/pause and forward. With showSkipButtons
        // false, only play/pause remains.
        val actions = mutableListOf<RemoteAction>()
        if (showSkipButtons) {
            actions.add(
                createPipAction(
                    requestCode = 1,
                    iconRes = R.drawable.ic_pip_backward_10,
                    action = pipRewindAction,
                    title = "Reculer 10 s",
                ),
            )
        }
        // The play/pause icon and label follow isPlaying at build time. The window only changes
        // when new params built after a playback change are applied.
        actions.add(
            createPipAction(
                requestCode = 2,
                iconRes = if (isPlaying) R.drawable.ic_pip_pause else R.drawable.ic_pip_play,
                action = pipPlayPauseAction,
                title = if (isPlaying) "Pause" else "Lecture",
            ),
        )
        if (showSkipButtons) {
            actions.add(
                createPipAction(
                    requestCode = 3,
                    iconRes = R.drawable.ic_pip_forward_10,
                    action = pipForwardAction,
                    title = "Avancer 10 s",
                ),
            )
        }
        builder.setActions(actions)

        // setAutoEnterEnabled exists from Android 12. On older versions, entry relies on
        // onUserLeaveHint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            builder.setAutoEnterEnabled(autoEnterPip)
        }

        return builder
    }

    @TargetApi(Build.VERSION_CODES.O)
    fun createPipAction(
        requestCode: Int,
        iconRes: Int,
        action: String,
        title: String,
    ): RemoteAction {
        val icon = Icon.createWithResource(this, iconRes)
        // Android 12 and later require PendingIntents to state their mutability.
        // FLAG_UPDATE_CURRENT reuses a matching PendingIntent and updates its extras.
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        // setPackage makes the broadcast explicit to this app, which lets the not-exported
        // receiver get it.
        val pendingIntent = PendingIntent.getBroadcast(
            this,
            requestCode,
            Intent(action).setPackage(packageName),
            flags,
        )
        // The title also serves as the content description.
        return RemoteAction(icon, title, title, pendingIntent)
    }

    override fun onPictureInPictureModeChanged(isInPiP: Boolean, newConfig: Configuration) {
        super.onPictureInPictureModeChanged(isInPiP, newConfig)
        val state = lifecycleState
        // Entering PiP while background playback is enabled starts it, and this method does
        // nothing extra when PiP is left. Dart is told about both changes.
        if (state.enabled && isInPiP) PlaybackControl.startBackground(state.activity)
        eventSink?.invokeMethod("pipModeChanged", isInPiP, null)
    }

    fun supportsPip(): Boolean {
        // TV devices are excluded even if they report the PiP feature.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
            !packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK) &&
            !packageManager.hasSystemFeature(PackageManager.FEATURE_TELEVISION) &&
            packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)
    }

    /**
     * MATCH_DEFAULT_ONLY keeps only activities whose filters also declare CATEGORY_DEFAULT. API 33
     * needs the ResolveInfoFlags overload, and older versions use the int one.
     */
    fun queryActivities(intent: Intent): List<ResolveInfo> =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            packageManager.queryIntentActivities(
                intent,
                PackageManager.ResolveInfoFlags.of(PackageManager.MATCH_DEFAULT_ONLY.toLong()),
            )
        } else {
            @Suppress("DEPRECATION")
            packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        }

    // Other apps that can play the URI, one entry per package, with a 128x128 PNG icon when available.
    fun findHandlerApps(uri: String): List<Map<String, Any?>> {
        // Each type is queried in turn, and then once with no type (null) for filters that match
        // on the URI alone.
        val mimeTypes =
            listOf(
                "video/*",
                "application/vnd.apple.mpegurl",
                "application/x-mpegURL",
                "audio/x-mpegurl",
                "video/mp2t",
                null,
            )
        // Insertion order puts the first-found package first. A package met again under a later
        // type is skipped, so each package keeps its first activity.
        val apps = LinkedHashMap<String, MutableMap<String, Any?>>()
        for (mime in mimeTypes) {
            for (resolveInfo in queryActivities(createViewIntent(uri, mime))) {
                val info = resolveInfo.activityInfo ?: continue
                val targetPackage = info.packageName
                // The framework stub packages and this app itself are never listed.
                if (targetPackage == "com.android.tv.frameworkpackagestubs" ||
                    targetPackage == "com.android.frameworkpackagestubs" ||
                    info.packageName == packageName ||
                    apps.containsKey(info.packageName)
                ) { continue }
                val app = mutableMapOf<String, Any?>(
                    "packageName" to info.packageName,
                    "activityName" to info.name,
                    "label" to info.applicationInfo.loadLabel(packageManager).toString(),
                )
                val applicationInfo = info.applicationInfo
                var iconBytes: ByteArray? = null
                // The icon is drawn into a fixed 128x128 bitmap whatever its own size, then
                // encoded as PNG. Any failure just leaves out the icon key.
                try {
                    val drawable = applicationInfo.loadIcon(packageManager)
                    val bitmap = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888)
                    drawable.setBounds(0, 0, 128, 128)
                    drawable.draw(Canvas(bitmap))
                    val stream = ByteArrayOutputStream()
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
                    bitmap.recycle()
                    iconBytes = stream.toByteArray()
                } catch (e: Exception) {
                }
                if (iconBytes != null) {
                    app["icon"] = iconBytes
                }
                apps[info.packageName] = app
            }
        }
        return apps.values.toList()
    }

    fun showAppChooser(uri: String, title: String) {
        val intent = createViewIntent(uri, "video/*")

        // Components the chooser already lists for the plain video/* intent.
        val knownPackages = queryActivities(intent)
            .mapNotNull { resolveInfo ->
                resolveInfo.activityInfo?.let { ComponentName(it.packageName, it.name).flattenToShortString() }
            }
            .toHashSet()

        // This is the same type list as in findHandlerApps, but entries are keyed by component, so
        // two activities from one package can both appear.
        val mimeTypes =
            listOf(
                "video/*",
                "application/vnd.apple.mpegurl",
                "application/x-mpegURL",
                "audio/x-mpegurl",
                "video/mp2t",
                null,
            )
        val directIntents = mutableListOf<Intent>()
        val seenTargets = mutableSetOf<String>()
        for (mime in mimeTypes) {
            val mimeIntent = createViewIntent(uri, mime)
            for (ri in queryActivities(mimeIntent)) {
                val info = ri.activityInfo ?: continue
                if (info.packageName == "com.android.tv.frameworkpackagestubs" ||
                    info.packageName == "com.android.frameworkpackagestubs"
                ) { continue }
                val comp = ComponentName(info.packageName, info.name)
                val key = comp.flattenToShortString()
                // seenTargets.add returns false for a component already queued under an earlier
                // type.
                if (!seenTargets.add(key)) continue
                // Each copy keeps the URI, type, category, flags and extra of the query that found
                // it, with the component and package pinned.
                directIntents.add(
                    Intent(mimeIntent).apply {
                        component = comp
                        setPackage(info.packageName)
                    },
                )
            }
        }
        val initialIntents = directIntents.filter { directIntent ->
            val pkg = directIntent.component?.flattenToShortString() ?: return@filter false
            pkg !in knownPackages
        }

        val chooserIntent = Intent.createChooser(intent, title)
        // NEW_TASK lets the chosen app start in its own task.
        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (initialIntents.isNotEmpty()) {
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, initialIntents.toTypedArray())
        }
        startActivity(chooserIntent)
    }

    override fun onResume() {
        super.onResume()
        LifecycleLog.log(this, "resume")
        val state = lifecycleState
        // Coming back to the foreground clears unfocused and sends lockChanged(false) if onStop
        // left it pending. It always stops background playback.
        state.unfocused = false
        if (state.lockPending) {
            state.lockPending = false
            state.lockChannel?.invokeMethod("lockChanged", false, null)
        }
        PlaybackControl.stopBackground(state.activity)
    }

    override fun onStart() {
        super.onStart()
        LifecycleLog.log(this, "start")
        val state = lifecycleState
        // onStart runs before onResume, so it normally clears lockPending first and onResume then
        // sends nothing.
        if (state.lockPending) {
            state.lockPending = false
            state.lockChannel?.invokeMethod("lockChanged", false, null)
        }
    }

    override fun onDestroy() {
        // All the Cast cleanup shares one try, so a throw from getCastContext skips the rest of
        // that block. The receiver and background cleanup below still run.
        try {
            routeCallback?.let { MediaRouter.getInstance(this).removeCallback(it) }
            routeCallback = null
            sessionListener?.let {
                getCastContext().sessionManager.removeSessionManagerListener(it)
            }
            sessionListener = null
            detachSessionListener()
            clearCastCallbacks()
            // The proxy is stopped only if no connected session remains, so a receiver still
            // playing from it keeps its stream after the activity is gone.
            val session = getCastContext().sessionManager.currentCastSession
            if (session == null || !session.isConnected) {
                HlsProxy.stop()
            }
        } catch (_: Exception) {
        }
        // Only unregister if we ever registered it — otherwise
        // IllegalArgumentException (receiver not registered) is thrown.
        if (pipReceiverRegistered) {
            try { unregisterReceiver(pipReceiver) } catch (_: Exception) {}
            pipReceiverRegistered = false
        }
        val state = lifecycleState
        val activity = state.activity
        // The static fields on BackgroundPlaybackService are cleared so they no longer hold a
        // lambda that reaches this activity through lifecycleState.
        BackgroundPlaybackService.lastState = null
        PlaybackControl.stopBackground(activity)
        BackgroundPlaybackService.actionListener = null
        BackgroundPlaybackService.progressListener = null
        // The channel's handler is removed before the field is dropped, and super.onDestroy runs
        // last.
        state.lockChannel?.setMethodCallHandler(null)
        state.lockChannel = null
        super.onDestroy()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        LifecycleLog.log(this, if (hasFocus) "focus" else "focus_lost")
        val state = lifecycleState
        val activity = state.activity
        // Regaining focus after a screen-off loss stops background playback before the flag is
        // reset below.
        if (hasFocus && state.unfocused) PlaybackControl.stopBackground(activity)
        // With focus there is nothing to check, and without focus the power manager decides. So
        // unfocused is true only when focus is lost while the screen is not interactive, and stays
        // false when focus is lost with the screen still on.
        val interactive = if (hasFocus) true
            else (activity.getSystemService(Context.POWER_SERVICE) as PowerManager).isInteractive()
        state.unfocused = !interactive
        if (state.enabled && state.unfocused) PlaybackControl.startBackground(activity)
    }

    companion object {
        // Replaces the file extension of the URL path; null when there is none or nothing changes.
        @JvmStatic
        fun replaceExtension(url: String, extension: String): String? {
            val uri = Uri.parse(url)
            val path = uri.path ?: return null
            val dot = path.lastIndexOf('.')
            if (dot < 0 || dot == path.length - 1) return null
            val replaced = uri.buildUpon().path(path.substring(0, dot + 1) + extension).build().toString()
            // When the URL already has the target extension the result equals the input, so null
            // is returned and callers fall back with ?:.
            return if (replaced != url) replaced else null
        }

        @JvmStatic
        fun createViewIntent(uri: String, mimeType: String?): Intent {
            val intent = Intent(Intent.ACTION_VIEW)
            // A null type sets only the data, giving an intent with no MIME type. findHandlerApps
            // and showAppChooser use it as their last query.
            if (mimeType == null) {
                intent.data = Uri.parse(uri)
            } else {
                intent.setDataAndType(Uri.parse(uri), mimeType)
            }
            // BROWSABLE limits matches to activities whose filters also declare that category. The
            // read grant and title extra are passed to whichever app opens the intent.
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.putExtra(Intent.EXTRA_TITLE, "SublimeTV")
            return intent
        }

        // Once the session is up: starts the local proxy, builds the list of URL / content type /
        // stream type combinations to try and loads the first one on the receiver.
        @JvmStatic
        fun onCastSessionStarted(
            activity: MainActivity,
            session: CastSession,
            request: CastRequest,
            route: MediaRouter.RouteInfo,
            result: MethodChannel.Result,
            relaunched: Boolean,
        ) {
            // A first-time start never loads media. It ends this session and relaunches the
            // receiver, so media is only loaded once relaunched is true.
            if (!relaunched) {
                Log.d(activity.logTag, "forcing a fresh receiver launch")
                activity.relaunchReceiver(request, route, result)
                return
            }
            // clearCastCallbacks below nulls pendingMedia, so a repeated start event for the same
            // request returns here without loading twice.
            val pending = activity.pendingMedia ?: return
            val callback = activity.castCallback ?: return
            activity.clearCastCallbacks()
            val client = session.remoteMediaClient
            if (client == null) {
                callback.error("MEDIA_CLIENT", "Cast media client is unavailable", null)
                return
            }
            val live = pending.streamType == "LIVE"
            val sourceUrl =
                if (live) {
                    replaceExtension(pending.streamUrl, "m3u8") ?: pending.streamUrl
                } else {
                    pending.streamUrl
                }

            // The previous proxy is stopped before its static fields are reset below. The proxy
            // session listener is added at most once, guarded by the static flag.
            HlsProxy.stop()
            HlsProxy.appContext = activity.applicationContext
            if (!HlsProxy.sessionListenerRegistered) {
                val castContext =
                    try {
                        CastContext.getSharedInstance(activity.applicationContext)
                    } catch (_: Exception) {
                        null
                    }
                if (castContext != null) {
                    castContext.sessionManager.addSessionManagerListener(ProxySessionListener())
                    HlsProxy.sessionListenerRegistered = true
                }
            }

            // First IPv4 address of an active, non-loopback interface.
            var hostAddress: String? = null
            // The order of network interface enumeration decides which address is used. If none
            // qualifies, no proxy is started and only direct URLs are tried.
            val interfaces = NetworkInterface.getNetworkInterfaces()
            search@ while (interfaces.hasMoreElements()) {
                val networkInterface = interfaces.nextElement()
                if (!networkInterface.isUp || networkInterface.isLoopback) continue
                val addresses = networkInterface.inetAddresses
                while (addresses.hasMoreElements()) {
                    val address = addresses.nextElement()
                    if (address is Inet4Address && !address.isLoopbackAddress) {
                        hostAddress = address.hostAddress
                        break@search
                    }
                }
            }

            var proxyUrl: String? = null
            if (hostAddress != null) {
                // Port 0 asks the system for any free port, which is read back from localPort.
                val socket = ServerSocket(0)
                HlsProxy.serverSocket = socket
                HlsProxy.sourceUrl = sourceUrl
                // Every per-stream field is reset so nothing from the previous stream carries
                // over. The segment cache is cleared while holding its own lock.
                HlsProxy.stopped = false
                HlsProxy.upstreamResolved = false
                HlsProxy.upstreamFailed = false
                HlsProxy.resolvedUrl = null
                HlsProxy.contentType = null
                HlsProxy.playlistBody = null
                HlsProxy.playlistBaseUrl = null
                HlsProxy.lastError = null
                HlsProxy.mediaPlaylistUrl = null
                HlsProxy.contentLength = 0L
                synchronized(HlsProxy.segmentCache) {
                    HlsProxy.segmentCache.clear()
                }
                HlsProxy.lastSegment = null
                HlsProxy.lastSegmentTime = 0L
                val proxyBase = "http://$hostAddress:${socket.localPort}/sublime-cast"
                HlsProxy.baseUrl = proxyBase
                // The accept loop runs on a daemon thread, so that thread does not keep the
                // process alive.
                thread(start = true, isDaemon = true, name = "SublimeCastProxy") {
                    HlsProxy.acceptLoop(socket, proxyBase)
                }
                val serviceIntent = Intent(activity, CastProxyService::class.java)
                // From API 26, a service started while the app may be in the background has to be
                // started as a foreground service and must call startForeground soon after.
                if (Build.VERSION.SDK_INT >= 26) {
                    activity.startForegroundService(serviceIntent)
                } else {
                    activity.startService(serviceIntent)
                }
                // A live stream is served as the base plus /live.m3u8, and anything else as the
                // base plus /vod.mp4.
                proxyUrl = proxyBase + if (live) "/live.m3u8" else "/vod.mp4"
                Log.d("SublimeCast", "proxy listening: $proxyUrl (live=$live)")
            }

            val candidates = ArrayList<String>()
            val hlsUrl = replaceExtension(pending.streamUrl, "m3u8")
            val mp4Url = replaceExtension(pending.streamUrl, "mp4")
            // Live tries the proxy first, then the direct .m3u8. VOD tries the original URL first,
            // then the proxy paths, then the direct .m3u8 and .mp4 variants.
            if (pending.streamType == "LIVE") {
                if (proxyUrl != null) {
                    candidates.add(proxyUrl)
                }
                if (hlsUrl != null && !candidates.contains(hlsUrl)) {
                    candidates.add(hlsUrl)
                }
            } else {
                candidates.add(pending.streamUrl)
                if (proxyUrl != null) {
                    candidates.add(proxyUrl)
                }
                val proxyBase = HlsProxy.baseUrl
                if (proxyBase != null) {
                    candidates.add(proxyBase + "/hls.m3u8")
                }
                if (hlsUrl != null && !candidates.contains(hlsUrl)) {
                    candidates.add(hlsUrl)
                }
                if (mp4Url != null && !candidates.contains(mp4Url)) {
                    candidates.add(mp4Url)
                }
            }
            // pending.streamUrl is added here without a contains check, so for VOD it appears twice. The
            // attempts built from the repeat are already listed and are skipped, so the order of
            // first appearance decides which URL is tried first.
            candidates.add(pending.streamUrl)
            if (hlsUrl != null && !candidates.contains(hlsUrl)) {
                candidates.add(hlsUrl)
            }
            if (mp4Url != null && !candidates.contains(mp4Url)) {
                candidates.add(mp4Url)
            }

            // Live URLs are tried as LIVE first and then again as BUFFERED. VOD URLs are tried
            // only as BUFFERED.
            val streamTypes = if (pending.streamType == "LIVE") listOf("LIVE", "BUFFERED") else listOf("BUFFERED")
            val attempts = ArrayList<CastLoadAttempt>()
            for (url in candidates) {
                val mimeType = pending.contentType
                // Matching uses the lowercased path without the query, so a.M3U8?x=1 counts as
                // .m3u8. A URL that parses with no path falls back to the whole string.
                val path = (Uri.parse(url).path ?: url).lowercase(Locale.ROOT)
                val contentTypes = ArrayList<String>()
                // For .m3u8 paths the request's own content type is not used. For .mp4 and .ts it
                // is tried before the types the extension implies, and for .mkv and .webm after
                // them.
                when {
                    path.endsWith(".m3u8") -> contentTypes.addAll(
                        listOf(
                            "application/x-mpegURL",
                            "application/vnd.apple.mpegurl",
                            "application/x-mpegurl",
                            "audio/x-mpegurl",
                        ),
                    )
                    path.endsWith(".mp4") -> {
                        contentTypes.add(mimeType)
                        contentTypes.add("video/mp4")
                    }
                    path.endsWith(".ts") -> {
                        contentTypes.add(mimeType)
                        contentTypes.add("video/mp2t")
                        contentTypes.add("application/vnd.apple.mpegurl")
                        contentTypes.add("application/x-mpegURL")
                    }
                    path.endsWith(".mkv") -> {
                        contentTypes.add("video/x-matroska")
                        contentTypes.add(mimeType)
                    }
                    path.endsWith(".webm") -> {
                        contentTypes.add("video/webm")
                        contentTypes.add(mimeType)
                    }
                    else -> contentTypes.add(mimeType)
                }
                contentTypes.add("video/*")
                val uniqueTypes = LinkedHashSet(contentTypes).toList()
                for (streamType in streamTypes) {
                    for (contentType in uniqueTypes) {
                        val proxyBase = HlsProxy.baseUrl
                        // The last argument marks attempts whose URL starts with the proxy base,
                        // and it is false when HlsProxy.baseUrl is null.
                        val attempt = CastLoadAttempt(
                            url,
                            contentType,
                            streamType,
                            proxyBase != null && url.startsWith(proxyBase),
                        )
                        if (!attempts.contains(attempt)) {
                            attempts.add(attempt)
                        }
                    }
                }
            }
            // Each combination of URL, stream type and content type is sent once, so a receiver
            // that rejects one still gets the others built above for that URL. For a live proxy
            // URL ending in .m3u8, the first tried is LIVE with "application/x-mpegURL".
            val seen = HashSet<String>()
            val uniqueAttempts = ArrayList<CastLoadAttempt>()
            for (attempt in attempts) {
                if (seen.add("${attempt.url} ${attempt.streamType} ${attempt.contentType}")) {
                    uniqueAttempts.add(attempt)
                }
            }
            // Loading starts at index 0 with no previous error. From here on, the Dart result
            // answered is the one captured before clearCastCallbacks ran.
            activity.loadMedia(client, pending, callback, uniqueAttempts, 0, null)
        }
    }
}
