/*
 * Exercises the callbacks that CodecManager forwards to Dart over a Flutter method channel, and
 * the static performSetup step that reports a task status. Each suspend call runs on a worker
 * thread through onWorker, while the test thread drains the main looper so that anything the call
 * posts there can run. CallbackRegistry's shared channel and engine are cleared before each test,
 * and MessageSender's messenger is cleared after each test, so one test's engine never answers
 * another test's calls.
 */
package app.codec

import android.content.Context
import android.os.Looper
import android.util.Log
import app.pause.MessageSender
import app.pause.TaskInfo
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.dart.DartExecutor
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import tasks.CallbackRegistry
import tasks.TaskOptions
import tasks.TaskPayload
import tasks.TaskSession

@RunWith(RobolectricTestRunner::class)
class CodecManagerCallbacksTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val manager = CodecManager()
    private val task = TaskInfo("t1")

    @Before
    fun reset() {
        CallbackRegistry.channel = null
        CallbackRegistry.engine = null
    }

    @After
    fun detach() {
        MessageSender.messenger = null
    }

    /** Runs [block] off the main thread while the main thread runs what is posted to it. */
    private fun <T> onWorker(block: suspend () -> T): T {
        // supplyAsync runs the block on the common pool, and runBlocking bridges the suspend block
        // onto that plain thread.
        val run = CompletableFuture.supplyAsync { runBlocking { block() } }
        val end = System.currentTimeMillis() + 10000
        // Polls until the call finishes or ten seconds pass. Idling the main looper on each round
        // lets posted work run, and the short sleep keeps the loop from spinning. If the deadline
        // passes, get waits one more second and then throws a TimeoutException.
        while (!run.isDone && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(2)
        }
        return run.get(1, TimeUnit.SECONDS)
    }

    @Test
    fun callbacksReachDartAsJsonAndDecodeTheReplies() {
        val engine = FlutterEngine(context)
        CallbackRegistry.engine = engine
        // The stub answers by method name: the three known names return JSON text, and any other
        // method, onAuthCallback included, gets null.
        engine.dartExecutor.answers = DartExecutor.Answers {
            when (it.method) {
                "beforeTaskStartCallback" -> """{"task":{"id":"t1"},"status":"paused"}"""
                "onTaskStartCallback" -> """{"id":"t2"}"""
                "onTaskFinishedCallback" -> """{"id":"t3"}"""
                else -> null
            }
        }

        // The reply JSON is decoded into a TaskPayload, so the status "paused" becomes
        // TaskSession.paused.
        assertEquals(TaskPayload(task, TaskSession.paused), onWorker { manager.invokeBeforeTaskStartCallback(context, task) })
        val channel = CallbackRegistry.channel
        assertNotNull(channel)
        assertEquals(TaskInfo("t2"), onWorker { manager.invokeOnTaskStartCallback(context, task) })
        // The stub answers null here, and the call passes that on as a null result.
        assertNull(onWorker { manager.invokeOnAuthCallback(context, task) })
        onWorker { manager.invokeOnTaskFinishedCallback(context, TaskPayload(task, TaskSession.failed)) }

        // The channel created by the first call is reused by every later call rather than rebuilt.
        assertSame(channel, CallbackRegistry.channel)
        val sent = engine.dartExecutor.sentOn(CallbackRegistry.CHANNEL)
        assertEquals(
            listOf("beforeTaskStartCallback", "onTaskStartCallback", "onAuthCallback", "onTaskFinishedCallback"),
            sent.map { it.method })
        // Arguments go out as JSON: the task alone for the before-start callback, and the task
        // with its status name for the finished callback.
        assertEquals("""{"id":"t1"}""", sent[0].arguments)
        assertEquals("""{"task":{"id":"t1"},"status":"failed"}""", sent[3].arguments)
    }

    @Test
    fun failuresAreLoggedAndGiveNull() {
        // No engine yet: the callback channel is made on a new one, where nothing answers.
        assertNull(onWorker { manager.invokeOnTaskStartCallback(context, task) })
        // The first call created and stored an engine, and its one message was sent even though
        // nothing replied.
        val engine = CallbackRegistry.engine!!
        assertEquals(1, engine.dartExecutor.sentOn(CallbackRegistry.CHANNEL).size)

        engine.dartExecutor.answers = DartExecutor.Answers { "not json" }
        assertNull(onWorker { manager.invokeOnAuthCallback(context, task) })
        engine.dartExecutor.answers = DartExecutor.Answers { throw IllegalStateException("dart") }
        assertNull(onWorker { manager.invokeBeforeTaskStartCallback(context, task) })
        // Only the unparsable reply is logged at ERROR under this tag. The exception thrown by the
        // answer still yields null but adds no error entry.
        val errors = ShadowLog.getLogsForTag("Callbacks").filter { it.type == Log.ERROR }
        assertEquals(listOf("Error in invokeOnAuthCallback"), errors.map { it.msg })
    }

    @Test
    fun performSetupHandsItsArgumentsToTheExecutor() {
        val prefs = context.getSharedPreferences("downloader", Context.MODE_PRIVATE)
        // With no messenger attached, the status ends up in the preferences under the key
        // statusUpdate/t1.
        onWorker { CodecManager.performSetup(task, TaskSession.failed, prefs, TaskOptions("timeout"), context) }
        assertEquals("failed", prefs.getString("statusUpdate/t1", null))

        val dart = FlutterEngine(context).dartExecutor
        MessageSender.messenger = dart
        // Once a messenger is attached, the status goes out as a single statusUpdate message. Its
        // arguments are the task JSON and then a seven-element list whose first item is the status
        // name; the other six items are null when no options are passed.
        onWorker { CodecManager.performSetup(task, TaskSession.complete, prefs, null, context) }
        val sent = dart.sentOn(MessageSender.CHANNEL).single()
        assertEquals("statusUpdate", sent.method)
        assertEquals(listOf("""{"id":"t1"}""", listOf("complete", null, null, null, null, null, null)), sent.arguments)
    }
}
