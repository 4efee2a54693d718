package app.pause

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first

/** Owns a task split into parts ([tasks]) and starts the worker that polls it for stop and pause requests. */
class PauseManager(info: TaskInfo, val tasks: List<PausedTask>) {
    val task = Task(info)
    val state = State()

    /** Runs the worker until the task is stopped or paused. */
    suspend fun start() = PauseWorker(this).run()

    /** After a stop, once the state has moved on from paused: the task may run again. */
    fun manage() {
        task.stopped = false
    }

    class Task(private val info: TaskInfo) {
        /** Set to ask the worker to stop the task. */
        @Volatile
        var stopRequested = false

        @Volatile
        var stopped = false

        fun info() = info

        fun isStopThread() = stopRequested

        fun stop() {
            stopRequested = false
            stopped = true
        }
    }

    class State {
        private val value = MutableStateFlow(PauseState.running)

        fun setState(state: PauseState) {
            value.value = state
        }

        fun isPaused() = value.value == PauseState.paused

        /** Suspends while the state is paused. */
        suspend fun await() {
            value.first { it != PauseState.paused }
        }
    }
}
