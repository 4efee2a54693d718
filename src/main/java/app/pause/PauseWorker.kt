/*
 * Runs a polling loop for the owner's task and ends it in one of two ways: the task is stopped and
 * parked until its pause state changes, or a pending pause request is announced. Announcing sends
 * the owner's task list, then the resume data, and then marks the state paused. stopCurrentThread
 * calls run again while the state stays paused, so polling resumes after the owner manages.
 */
package app.pause

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

internal class PauseWorker(private val owner: PauseManager) {
    /**
     * Marks the state paused on the main dispatcher and blocks in await on the IO dispatcher
     * before the owner's manage step runs.
     */
    private suspend fun stopCurrentThread() {
        this.owner.task.stop()
        withContext(Dispatchers.Main) { this@PauseWorker.owner.state.setState(PauseState.paused) }
        withContext(Dispatchers.IO) { this@PauseWorker.owner.state.await() }
        this.owner.manage()
        if (this.owner.state.isPaused()) run()
    }

    internal suspend fun run() {
        owner.task.run {
            // Poll every 200 ms until the task is stopped or a pause was requested for it
            while (true) {
                // If the coroutine is cancelled, the loop exits without sending messages or
                // changing state.
                if (!currentCoroutineContext().isActive) return
                if (isStopThread()) {
                    // NonCancellable lets the stop-and-wait sequence finish even if cancellation
                    // arrives after the stop check.
                    withContext(NonCancellable) { stopCurrentThread() }
                    return
                }
                // remove returns true only when this id was pending, so each pause request is
                // handled once.
                if (TaskRegistry.pausing.remove(info().id)) {
                    val pauseTask = TaskMessage(info(), "pauseTasks", owner.tasks.map { it.info }.let {
                        Json.encodeToString(ListSerializer(TaskInfo.serializer()), it)
                    }, null)
                    MessageSender.send(pauseTask)
                    break
                }
                delay(200)
            }
            // This point is reached only through the break, after the pause request has been sent.
            val resumeData = TaskMessage(info(), "resumeData", owner.tasks.let {
                Json.encodeToString(ListSerializer(PausedTask.serializer()), it)
            }, null)
            MessageSender.send(resumeData)
            owner.state.setState(PauseState.paused)
        }
    }
}
