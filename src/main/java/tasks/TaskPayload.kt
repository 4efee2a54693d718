package tasks

import app.pause.TaskInfo
import kotlinx.serialization.Serializable

/** A task's status update, as beforeTaskStartCallback answers and onTaskFinishedCallback receives it. */
@Serializable
data class TaskPayload(val task: TaskInfo, val status: TaskSession)

/** The status of a task. */
@Serializable
enum class TaskSession { enqueued, running, complete, failed, canceled, paused }

/** Why a task failed. */
class TaskOptions(val description: String)
