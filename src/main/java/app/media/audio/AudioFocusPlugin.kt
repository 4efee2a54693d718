/*
 * Requests and gives up Android audio focus for the Dart side through a method channel. Attaching
 * stores the AudioManager and registers the handler. "acquire" builds a gain request with movie
 * content attributes and keeps it only if the system grants it. "release", or detaching from the
 * engine, abandons the kept request. Focus changes arrive on the main looper and go back over the
 * same channel as raw integers; the kept request is the only record of held focus.
 */
package app.media.audio

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.media.AudioAttributesCompat
import androidx.media.AudioFocusRequestCompat
import androidx.media.AudioManagerCompat
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * Android audio focus for Flutter over `com.obletro.lumiere/audio_focus`: `acquire` requests
 * focus once and keeps the granted request, `release` abandons it.
 */
@Suppress("TooManyFunctions")
class AudioFocusPlugin :
    FlutterPlugin,
    MethodChannel.MethodCallHandler {
    private var channel: MethodChannel? = null
    private var audioManager: AudioManager? = null
    /**
     * Set only after a granted request, and cleared by abandonFocus before the system call, so a
     * non-null value means focus was granted and not yet abandoned here.
     */
    private var focusRequest: AudioFocusRequestCompat? = null

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        audioManager =
            binding.applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        channel = MethodChannel(binding.binaryMessenger, "com.obletro.lumiere/audio_focus").also {
            it.setMethodCallHandler(this)
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Must run before audioManager is nulled, because abandonFocus needs the manager to reach
        // the system.
        abandonFocus()
        channel?.setMethodCallHandler(null)
        channel = null
        audioManager = null
    }

    override fun onMethodCall(
        call: MethodCall,
        result: MethodChannel.Result,
    ) {
        when (call.method) {
            "acquire" -> {
                // Makes acquire idempotent: while a granted request is kept, no new request is
                // made and the call still replies success.
                if (focusRequest == null) {
                    // Before attaching or after detaching, the manager is null, so acquire replies
                    // success without requesting focus.
                    audioManager?.let { manager ->
                        // Focus attributes: content type MOVIE.
                        val attrs =
                            AudioAttributesCompat.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MOVIE).build()
                        val changeListener =
                            AudioManager.OnAudioFocusChangeListener { focusChange ->
                                forwardFocus(focusChange)
                            }
                        val request =
                            AudioFocusRequestCompat.Builder(AudioManager.AUDIOFOCUS_GAIN).setOnAudioFocusChangeListener(
                                changeListener,
                                Handler(Looper.getMainLooper()),
                            ).setAudioAttributes(attrs).build()
                        // On API 26 and above the compat request object is passed. Below that, the
                        // deprecated call takes the listener and the legacy stream type derived
                        // from the attributes.
                        val granted =
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                AudioManagerCompat.requestAudioFocus(manager, request)
                            } else {
                                @Suppress("DEPRECATION")
                                manager.requestAudioFocus(
                                    request.onAudioFocusChangeListener,
                                    attrs.legacyStreamType,
                                    AudioManager.AUDIOFOCUS_GAIN,
                                )
                            }
                        // Any result other than granted leaves focusRequest null, so a later
                        // acquire tries again; the Dart side is told success either way.
                        if (granted == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                            focusRequest = request
                        }
                    }
                }
                result.success(null)
            }

            "release" -> {
                abandonFocus()
                result.success(null)
            }

            else -> {
                result.notImplemented()
            }
        }
    }

    private fun abandonFocus() {
        // The field is cleared first, so repeated release calls after the first do nothing.
        focusRequest?.let { request ->
            focusRequest = null
            audioManager?.let { manager ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    AudioManagerCompat.abandonAudioFocusRequest(manager, request)
                } else {
                    @Suppress("DEPRECATION")
                    manager.abandonAudioFocus(request.onAudioFocusChangeListener)
                }
            }
        }
    }

    /**
     * Called through the main-looper handler given to the request; once detaching has nulled the
     * channel, the change is dropped.
     */
    private fun forwardFocus(focusChange: Int) {
        // Forward the raw AUDIOFOCUS_* change to the Dart side.
        channel?.invokeMethod(
            "onFocusChange",
            focusChange,
        )
    }
}
