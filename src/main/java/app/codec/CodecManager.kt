/*
 * Builds and starts MediaCodec instances for codec requests, and maps eight subtitle MIME types to
 * cue parsers and cue replacement codes. It also sends named task callbacks over a MethodChannel
 * fetched on the main thread and decodes their JSON replies. Both the channel lookup and each
 * callback round trip hold CallbackRegistry.mutex, so at most one of them runs at a time. The
 * class also logs profile install results, gives list preference summaries, and picks a module
 * version by preferring the remote one. Its seek, read and client report methods hold no state and
 * return fixed values.
 */
package app.codec

import android.content.Context
import android.content.SharedPreferences
import android.media.MediaCodec
import android.os.Handler
import android.os.Looper
import android.os.Trace
import android.text.TextUtils
import android.util.Log

import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.R

import com.google.android.gms.internal.play_billing.ValueSupplier

import config.ConfigEntry
import config.ConfigHolder
import config.ConfigRegistry

import configuration.CodecConfiguration

import diagnostics.ProfileDiagnosticsCallback

import dvb.DvbCueParser

import extractor.ExtractorSource
import extractor.SeekTable
import extractor.UnseekableSeekTable

import invocation.CallbackRunnable

import io.sentry.X1_2
import io.sentry.android.core.X_2
import io.sentry.clientreport.DiscardReason
import io.sentry.clientreport.IClientReportRecorder
import io.sentry.h1_2
import io.sentry.DataCategory
import io.sentry.l_2

import java.io.IOException
import java.nio.ByteBuffer
import java.util.Objects
import java.util.function.Function

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.json.Json

import common.Format

import mediacodec.CodecAdapter
import mediacodec.CodecAdapterFactory

import menu.MenuCallback
import menu.MenuModel

import messaging.MessagePoster

import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.common.BinaryMessenger.BinaryMessageHandler

import io.flutter.plugin.common.BinaryMessenger.BinaryReply

import selection.VersionSelection

import ssa.SsaCueParser

import subrip.SubripCueParser

import summary.PreferenceSummaryProvider

import tasks.CallbackRegistry
import tasks.TaskExecutor
import app.pause.TaskInfo
import tasks.TaskOptions
import tasks.TaskPayload
import tasks.TaskSession

import text.CueParser
import text.CueParserFactory

import ttml.TtmlCueParser

import tx3g.Tx3gCueParser

import util.DebugIds

import versions.ModuleVersions

import webvtt.Mp4WebvttCueParser

class CodecManager : StreamSeeker, CueParserFactory, IClientReportRecorder, MenuCallback, Function<Any?, Any?>, PreferenceSummaryProvider,
    ProfileDiagnosticsCallback, CodecAdapterFactory, BinaryMessageHandler {

    constructor(marker: Any?)

    constructor() {
        // Reading these fields initializes their classes
        val entry: ConfigEntry = ConfigHolder.entry
        val registry = ConfigRegistry.instance
    }

    constructor(variant: Int)

    companion object {
        @JvmField
        var instance: CodecManager? = null

        // Passes the caller's four task arguments plus the context to TaskExecutor.execute, with
        // null for the five slots between them; options is null when it is not given.
        @JvmStatic
        suspend fun performSetup(
            taskInfo: TaskInfo,
            session: TaskSession,
            preferences: SharedPreferences,
            options: TaskOptions? = null,
            applicationContext: Context
        ) {
            TaskExecutor.execute(
                taskInfo,
                session,
                preferences,
                options,
                null,
                null,
                null,
                null,
                null,
                applicationContext
            )
        }

        /**
         * Create a codec instance for the given request
         */
        @JvmStatic
        @Throws(IOException::class)
        fun createCodec(request: CodecConfiguration): MediaCodec {
            // The trace section carries the codec name so traces from different codecs can be
            // told apart.
            val codecInfo = request.codecInfo

            Trace.beginSection("createCodec:${codecInfo.name}")
            // If no codec exists under this name, the exception reaches the caller, and no
            // MediaCodec is created.
            val codec = MediaCodec.createByCodecName(codecInfo.name)
            Trace.endSection()
            return codec
        }
    }

    /**
     * Invokes beforeTaskStartCallback; returns the decoded result, or null on error
     */
    suspend fun invokeBeforeTaskStartCallback(context: Context, taskInfo: TaskInfo): TaskPayload? {
        // Failures are logged and turned into null, so callers cannot tell a failure from a null
        // reply. This covers a missing channel, JSON that does not match TaskPayload, or a result
        // of the wrong type (the cast throws ClassCastException).
        return try {
            invokeCallbackByName(context, "beforeTaskStartCallback", taskInfo) as TaskPayload?
        } catch (e: Exception) {
            Log.e("Callbacks", "Error in invokeBeforeTaskStartCallback", e)
            null
        }
    }

    /**
     * Follows the same pattern as invokeBeforeTaskStartCallback, but the reply is decoded as
     * TaskInfo through the else branch of invokeCallbackByName.
     */
    suspend fun invokeOnAuthCallback(context: Context, taskInfo: TaskInfo): TaskInfo? {
        return try {
            invokeCallbackByName(context, "onAuthCallback", taskInfo) as TaskInfo?
        } catch (e: Exception) {
            Log.e("Callbacks", "Error in invokeOnAuthCallback", e)
            null
        }
    }

    /**
     * The decoded result is dropped. Because this type is not "beforeTaskStartCallback", a reply
     * is still parsed as TaskInfo, and a parse failure is only logged.
     */
    suspend fun invokeOnTaskFinishedCallback(context: Context, errorInfo: TaskPayload?) {
        try {
            invokeCallbackByName(context, "onTaskFinishedCallback", errorInfo = errorInfo)
        } catch (e: Exception) {
            Log.e("Callbacks", "Error in invokeOnTaskFinishedCallback", e)
        }
    }

    suspend fun invokeOnTaskStartCallback(context: Context, taskInfo: TaskInfo): TaskInfo? {
        return try {
            invokeCallbackByName(context, "onTaskStartCallback", taskInfo) as TaskInfo?
        } catch (e: Exception) {
            Log.e("Callbacks", "Error in invokeOnTaskStartCallback", e)
            null
        }
    }

    /**
     * Returns the cached callback channel, creating it on the main thread when absent
     */
    suspend fun getCallbackChannel(context: Context): Any? {
        // The lock makes concurrent first calls wait for each other. A channel already held in
        // CallbackRegistry.channel is returned at once, and no main-thread work is posted.
        return CallbackRegistry.mutex.withLock {
            CallbackRegistry.channel ?: run {
                val channel = CompletableDeferred<Any?>()
                // The runnable is posted to the main looper and completes the deferred there. This
                // coroutine stays suspended until that happens, while still holding the mutex.
                Handler(Looper.getMainLooper()).post(X_2(context, 17, channel))
                channel.await()
            }
        }
    }

    /**
     * Unified callback invocation dispatcher
     */
    suspend fun invokeCallbackByName(
        context: Context,
        callbackType: String,
        taskInfo: TaskInfo? = null,
        errorInfo: TaskPayload? = null
    ): Any? {
        // getCallbackChannel takes CallbackRegistry.mutex itself, so it must be called before the lock
        // below. A kotlinx Mutex is not reentrant, and calling it inside that block would suspend
        // forever.
        val channel = getCallbackChannel(context) as MethodChannel? ?: return null

        // The mutex is held across the whole main-thread round trip. A second callback therefore
        // waits until the first reply is received and decoded.
        return CallbackRegistry.mutex.withLock {
            val response = CompletableDeferred<Any?>()
            Handler(Looper.getMainLooper()).post(
                CallbackRunnable(taskInfo, errorInfo, callbackType, channel, response)
            )
            // The reply must be a String or null; any other type makes this cast throw.
            val jsonResponse = response.await() as String?

            if (jsonResponse == null) {
                null
            } else {
                // Decode response based on callback type
                when (callbackType) {
                    "beforeTaskStartCallback" -> {
                        Json.decodeFromString(TaskPayload.serializer(), jsonResponse)
                    }
                    else -> {
                        Json.decodeFromString(TaskInfo.serializer(), jsonResponse)
                    }
                }
            }
        }
    }

    override fun onOpenSubMenu(menu: MenuModel?): Boolean {
        return false
    }

    override fun onResultReceived(code: Int, data: Any?) {
        // Code 9 and any unlisted code give an empty message, which is then logged at debug level.
        val message = when (code) {
            1 -> "RESULT_INSTALL_SUCCESS"
            2 -> "RESULT_ALREADY_INSTALLED"
            3 -> "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> "RESULT_NOT_WRITABLE"
            5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> "RESULT_IO_EXCEPTION"
            8 -> "RESULT_PARSE_EXCEPTION"
            10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
            else -> ""
        }

        when (code) {
            // For codes 6 to 8, data must be a Throwable or null; any other object makes the cast
            // throw.
            8,
            7,
            6 -> {
                Log.e("ProfileInstaller", message, data as Throwable?)
            }

            else -> Log.d("ProfileInstaller", message)
        }
    }

    override fun onDiagnosticReceived() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }


    override fun createSeekTable(): SeekTable {
        return UnseekableSeekTable(-9223372036854775807L)
    }

    override fun apply(input: Any?): Any? {
        // Throws ClassCastException for any input that is not a ValueSupplier.
        return (input as ValueSupplier).get()
    }

    @Throws(IOException::class)
    override fun createAdapter(request: CodecConfiguration): CodecAdapter {
        var codec: MediaCodec? = null
        try {
            codec = createCodec(request)

            Trace.beginSection("configureCodec")
            val surface = request.surface
            // The detached-surface flag is set only if three things hold: there is no surface, the
            // codec reports support, and the SDK is 35 or higher. For example, with a null surface
            // and support on SDK 34, flags stays 0.
            val flags = if (surface == null && request.codecInfo.detachedSurfaceSupported && DebugIds.sdkInt >= 35) {
                MediaCodec.CONFIGURE_FLAG_DETACHED_SURFACE
            } else 0
            codec.configure(request.mediaFormat, surface, request.crypto, flags)
            Trace.endSection()

            Trace.beginSection("startCodec")
            codec.start()
            Trace.endSection()

            return X1_2(codec, request.loudnessController)
        } catch (e: Exception) {
            // If createCodec itself threw, codec is still null and nothing is released. A failure
            // in configure or start releases the created codec before the exception is rethrown.
            codec?.release()
            throw e
        }
    }

    override fun supportsFormat(format: Format): Boolean {
        val mime = format.sampleMimeType
        // Objects.equals makes a null MIME type return false rather than throw. These eight types
        // are the only ones create and getCueReplacementBehavior accept, so checking this first
        // keeps them from throwing.
        return Objects.equals(mime, "text/x-ssa") ||
                Objects.equals(mime, "text/vtt") ||
                Objects.equals(mime, "application/x-mp4-vtt") ||
                Objects.equals(mime, "application/x-subrip") ||
                Objects.equals(mime, "application/x-quicktime-tx3g") ||
                Objects.equals(mime, "application/pgs") ||
                Objects.equals(mime, "application/dvbsubs") ||
                Objects.equals(mime, "application/ttml+xml")
    }

    override fun onCloseMenu(menu: MenuModel?, allMenusAreClosing: Boolean) {}

    override fun read(input: ExtractorSource): Long {
        return -1L
    }

    override fun startSeek(position: Long) {}

    override fun recordLostEvent(
        reason: DiscardReason?,
        category: DataCategory
    ) {

    }

    override fun onMessage(buffer: ByteBuffer, reply: BinaryReply?) {
        StandardMessageCodec.INSTANCE.decodeMessage(buffer)
    }

    override fun recordLostEvent(
        reason: DiscardReason,
        category: DataCategory,
        count: Long
    ) {

    }

    override fun recordLostEnvelope(reason: DiscardReason?, envelope: h1_2?) {}

    override fun attachReportToEnvelope(envelope: l_2?): l_2? {
        return envelope
    }

    override fun provideSummary(preference: Preference?): CharSequence? {
        // A null preference fails at the !! below, and a non-ListPreference fails at this cast.
        val listPreference = preference as ListPreference?
        if (TextUtils.isEmpty(listPreference!!.entry)) {
            return listPreference.context.getString(R.string.not_set)
        }
        return listPreference.entry
    }

    override fun getCueReplacementBehavior(format: Format): Int {
        val mime = format.sampleMimeType
        // ssa, vtt, subrip and ttml map to 1; mp4-vtt, tx3g, pgs and dvbsubs map to 2. A null or
        // unlisted type throws, with the message naming the MIME type (for example "null").
        return when (mime) {
            "text/x-ssa" -> 1
            "text/vtt" -> 1
            "application/x-mp4-vtt" -> 2
            "application/x-subrip" -> 1
            "application/x-quicktime-tx3g" -> 2
            "application/ttml+xml" -> 1
            "application/pgs" -> 2
            "application/dvbsubs" -> 2
            else -> throw IllegalArgumentException("Unsupported MIME type: $mime")
        }
    }

    override fun recordLostEnvelopeItem(
        clientReportId: DiscardReason?,
        item: l_2?
    ) {
    }

    override fun create(format: Format): CueParser {
        val mime = format.sampleMimeType
        val initData = format.initializationData
        // Only the ssa, tx3g and dvbsubs parsers receive the format's initialization data; the
        // others are built without it.
        return when (mime) {
            "text/x-ssa" -> SsaCueParser(initData)
            "text/vtt" -> l_2(7, false)
            "application/x-mp4-vtt" -> Mp4WebvttCueParser()
            "application/x-subrip" -> SubripCueParser()
            "application/x-quicktime-tx3g" -> Tx3gCueParser(initData)
            "application/ttml+xml" -> TtmlCueParser()
            "application/pgs" -> MessagePoster(8)
            "application/dvbsubs" -> DvbCueParser(initData)
            else -> throw IllegalArgumentException("Unsupported MIME type: $mime")
        }
    }

    /**
     * Prefers the remote version and falls back to the local one when no remote version is found
     */
    fun selectModule(context: Context, versions: ModuleVersions): VersionSelection {
        val result = VersionSelection()

        // All three fields start at 0, so when no version is found the result reads local 0,
        // remote 0, selection 0.
        result.localVersion = 0
        result.remoteVersion = 0
        result.selection = 0

        // The remote version is queried first. A non-zero result ends the method without querying
        // the local version, so localVersion stays 0.
        val remoteVersion = versions.getRemoteVersion(context, true)
        result.remoteVersion = remoteVersion

        if (remoteVersion != 0) {
            // For example, remote 3 gives selection 1, remote 3 and local 0.
            result.selection = 1
            return result
        }

        // This runs only when the remote version is 0. For example, local 5 gives selection -1,
        // while local 0 leaves selection at 0.
        result.localVersion = versions.getLocalVersion(context)
        if (result.localVersion != 0) {
            result.selection = -1
        }

        return result
    }
}
