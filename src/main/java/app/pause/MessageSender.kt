package app.pause

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

/** Posts task messages to Dart on the downloader's background channel, on the main thread. */
object MessageSender {
    const val CHANNEL = "com.bbflight.background_downloader.background"

    /** The messenger of the engine Dart listens on; set by whoever attaches the downloader to an engine. */
    @JvmField
    @Volatile
    var messenger: BinaryMessenger? = null

    suspend fun send(message: TaskMessage) {
        val target = messenger
        if (target == null) {
            message.onFail?.invoke()
            return
        }
        val task = Json.encodeToString(TaskInfo.serializer(), message.task)
        withContext(Dispatchers.Main) {
            MethodChannel(target, CHANNEL).invokeMethod(message.method, listOf(task, message.arg))
        }
    }
}
