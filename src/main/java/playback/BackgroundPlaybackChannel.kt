/*
 * Dart's calls land here: setEnabled stores a flag on the holder, and updateState replaces
 * BackgroundPlaybackService.lastState, the shared state that BitmapPostRunnable also reads when
 * new artwork arrives.
 */
package playback

import action.ActionHolder
import android.content.Intent
import app.media.audio.PlayerState
import com.obletro.lumiere.player.BackgroundPlaybackService
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * Handler of "com.obletro.lumiere/background_playback" (ActionHolder.lockChannel): Dart turns
 * background playback on and off and publishes the player state the notification shows.
 */
class BackgroundPlaybackChannel(private val holder: ActionHolder) : MethodChannel.MethodCallHandler {
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "setEnabled" -> holder.enabled = call.argument<Boolean>("enabled") == true
            "updateState" -> {
                // A missing string argument becomes the empty string.
                fun text(key: String) = call.argument<String>(key).orEmpty()
                // A missing time becomes 0; Dart may send an int or a long, so any Number is
                // widened, e.g. 90000 as Int gives 90000L.
                fun ms(key: String) = call.argument<Number>(key)?.toLong() ?: 0L
                // Missing booleans read as false and channelName falls back to its default;
                // artworkUrl alone may stay null.
                BackgroundPlaybackService.lastState = PlayerState(
                    title = text("title"),
                    artworkUrl = call.argument("artworkUrl"),
                    isLive = call.argument<Boolean>("isLive") == true,
                    isPlaying = call.argument<Boolean>("isPlaying") == true,
                    currentTimeMs = ms("currentTimeMs"),
                    durationMs = ms("durationMs"),
                    channelName = call.argument<String>("channelName") ?: "SublimeTV",
                    playLabel = text("playLabel"),
                    pauseLabel = text("pauseLabel"),
                    rewindLabel = text("rewindLabel"),
                    forwardLabel = text("forwardLabel"),
                    goLiveLabel = text("goLiveLabel"),
                )
                // The notification is only redrawn from onStartCommand: a running service is started again.
                if (BackgroundPlaybackService.instance != null) {
                    // The start is sent only while the service already runs, so a state update
                    // never launches the service by itself.
                    val context = holder.activity
                    context.startService(Intent(context, BackgroundPlaybackService::class.java))
                }
            }
            else -> return result.notImplemented()
        }
        // Both known methods reply with a null success; the else branch returns early so
        // notImplemented is its only reply.
        result.success(null)
    }
}
