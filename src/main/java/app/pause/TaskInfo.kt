package app.pause

import kotlinx.serialization.Serializable

/** A downloader task as Dart knows it; the worker and the callbacks pass it as JSON. */
@Serializable
data class TaskInfo(val id: String)

/** One part of a task split into parts; resumeData carries the parts as JSON. */
@Serializable
data class PausedTask(val info: TaskInfo)

/** What a task's state can be set to. */
enum class PauseState { running, paused }

/** The ids of the tasks Dart asked to pause; PauseWorker consumes each request once. */
object TaskRegistry {
    @JvmField
    val pausing: MutableSet<String> = java.util.concurrent.ConcurrentHashMap.newKeySet()
}

/** A message for Dart about a task; onFail runs when it cannot be delivered. */
class TaskMessage(val task: TaskInfo, val method: String, val arg: Any, val onFail: (suspend () -> Unit)?)
