/*
 * Exercises PauseManager.start against a Flutter engine's DartExecutor, which is installed as
 * MessageSender's messenger. The tests check which method-channel messages go out and how the
 * pause state and TaskRegistry.pausing change. Each start runs on a pool thread inside
 * runBlocking, while the test thread pumps the Robolectric main looper so that work posted there
 * can proceed. The messenger and the registry are reached through their type names, so @Before and
 * @After reset them around every test.
 */
package app.pause

import android.os.Looper
import io.flutter.embedding.engine.FlutterEngine
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PauseWorkerTest {
    private val dart = FlutterEngine(RuntimeEnvironment.getApplication()).dartExecutor
    /**
     * One task, t1, with two paused children, t1a and t1b; the expected JSON strings in both tests
     * come from these ids.
     */
    private val manager = PauseManager(TaskInfo("t1"), listOf(PausedTask(TaskInfo("t1a")), PausedTask(TaskInfo("t1b"))))

    @Before
    fun attach() {
        MessageSender.messenger = dart
        TaskRegistry.pausing.clear()
    }

    @After
    fun detach() {
        MessageSender.messenger = null
    }

    /**
     * start() suspends, so it runs on CompletableFuture's pool thread. This leaves the test thread
     * free to idle the main looper until the future completes.
     */
    private fun launch() = CompletableFuture.supplyAsync { runBlocking { manager.start() } }

    /** Runs the work posted to the main thread until [done] holds or [ms] have passed. */
    private fun idleUntil(ms: Long = 5000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        // The short sleep gives the pool thread time to post more work between idles. The deadline
        // stops a stuck flow from hanging the test.
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    @Test
    fun pauseRequestSendsTheTasksThenResumeDataAndPauses() {
        // Only t1 matches the manager's task, so start must consume that request and leave "other"
        // in the registry.
        TaskRegistry.pausing.addAll(listOf("t1", "other"))
        val run = launch()
        idleUntil { run.isDone }
        run.get(1, TimeUnit.SECONDS)

        // The first message carries the task and its children as two JSON arguments. The second
        // message's argument list holds the wrapped resume data at index 1.
        val sent = dart.sentOn(MessageSender.CHANNEL)
        assertEquals(listOf("pauseTasks", "resumeData"), sent.map { it.method })
        assertEquals(listOf("""{"id":"t1"}""", """[{"id":"t1a"},{"id":"t1b"}]"""), sent[0].arguments)
        assertEquals("""[{"info":{"id":"t1a"}},{"info":{"id":"t1b"}}]""", (sent[1].arguments as List<*>)[1])
        assertTrue(manager.state.isPaused())
        assertEquals(setOf("other"), TaskRegistry.pausing)
    }

    @Test
    fun requestFiresOnceAndAStopEndsPollingOnceThePauseIsLifted() {
        TaskRegistry.pausing.add("t1")
        val first = launch()
        idleUntil { first.isDone }
        val polling = launch()
        // This is a 400 ms window with no exit condition. With the request already consumed, the
        // second start must keep polling instead of finishing or sending anything.
        idleUntil(400) { false }
        assertFalse(polling.isDone)
        // There are still exactly two messages, both from the first run, so the pause request
        // fired only once.
        assertEquals(2, dart.sentOn(MessageSender.CHANNEL).size)

        // Requesting a stop is expected to mark the task stopped. The polling future must still
        // stay pending while the state remains paused.
        manager.task.stopRequested = true
        idleUntil { manager.task.stopped }
        idleUntil(300) { false }
        assertFalse(polling.isDone)
        // Setting the state back to running lets the poll loop end. Afterwards stopped reads false
        // again and no further message has been sent.
        manager.state.setState(PauseState.running)
        idleUntil { polling.isDone }
        polling.get(1, TimeUnit.SECONDS)
        assertFalse(manager.task.stopped)
        assertEquals(2, dart.sentOn(MessageSender.CHANNEL).size)
    }
}
