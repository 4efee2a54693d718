/*
 * Sends one callback to Dart and turns its asynchronous answer into the completion of a deferred,
 * so a coroutine awaiting it resumes with Dart's result.
 */
package invocation

import android.util.Log
import app.pause.TaskInfo
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CompletableDeferred
import kotlinx.serialization.json.Json
import tasks.TaskPayload

/** On the main thread: calls a Dart callback with the task (or else the update) as JSON; the reply completes [reply]. */
class CallbackRunnable(
    private val task: TaskInfo?,
    private val update: TaskPayload?,
    private val method: String,
    private val channel: MethodChannel,
    private val reply: CompletableDeferred<Any?>
) : Runnable {
    override fun run() {
        // The task wins when both are given; with neither, Dart receives a null argument.
        val arg = if (task != null) Json.encodeToString(TaskInfo.serializer(), task)
        else update?.let { Json.encodeToString(TaskPayload.serializer(), it) }
        channel.invokeMethod(method, arg, object : MethodChannel.Result {
            override fun success(result: Any?) {
                reply.complete(result)
            }

            // An error reply and a missing handler both complete with null, so the awaiting side
            // cannot tell them from a null success; only the error is logged.
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                Log.i("Callbacks", "Flutter result error $errorCode: $errorMessage")
                reply.complete(null)
            }

            override fun notImplemented() {
                reply.complete(null)
            }
        })
    }
}
