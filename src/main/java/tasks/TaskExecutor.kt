package tasks

import android.content.Context
import android.content.SharedPreferences
import app.pause.MessageSender
import app.pause.TaskInfo
import app.pause.TaskMessage

/** Handles a task's status update: it goes to Dart as statusUpdate, or into the preferences when it cannot. */
object TaskExecutor {
    suspend fun execute(
        task: TaskInfo,
        status: TaskSession,
        prefs: SharedPreferences,
        exception: TaskOptions?,
        responseBody: String?,
        responseHeaders: Map<String, String>?,
        responseStatusCode: Int?,
        mimeType: String?,
        charSet: String?,
        context: Context
    ) {
        val arg = listOf(status.name, exception?.description, responseBody, responseHeaders, responseStatusCode, mimeType, charSet)
        MessageSender.send(TaskMessage(task, "statusUpdate", arg) {
            prefs.edit().putString("statusUpdate/" + task.id, status.name).apply()
        })
    }
}
