/*
 * Checks that a callbackFlow built on SubscribeContinuation over a constraint controller shares
 * one tracker among its collectors. Each of two collectors first receives the tracker's initial
 * state and tracking starts only once. Each collector adds one listener, and cancelling a
 * collector removes its listener.
 */
package app.observe

import androidx.work.impl.constraints.controllers.BaseConstraintController
import app.events.EventPayload
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.yield
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SubscribeContinuationTest {
    /**
     * Counts startTracking calls and always offers the same initial state.
     */
    class Tracker : EventPayload() {
        var starts = 0
        override fun readInitialState(): Any = "initial"
        override fun startTracking() { starts++ }
        override fun stopTracking() {}
    }

    @Test
    fun subscribersGetTheInitialStateTrackingStartsOnceAndClosingRemovesThem() = runBlocking {
        val tracker = Tracker()
        val flow = callbackFlow(SubscribeContinuation(BaseConstraintController(tracker)))
        val first = mutableListOf<Any?>()
        val second = mutableListOf<Any?>()
        val job1 = launch { flow.collect { first.add(it) } }
        val job2 = launch { flow.collect { second.add(it) } }
        // Both collectors run on the runBlocking thread, so yield lets them run until each has its
        // first value, within 5 s.
        withTimeout(5000) { while (first.isEmpty() || second.isEmpty()) yield() }
        assertEquals(1, tracker.starts)
        assertEquals(listOf("initial"), first)
        assertEquals(listOf("initial"), second)
        assertEquals(2, tracker.listeners.size)
        // join waits for cancellation to finish, so the listener count is read after the removal.
        job1.cancel()
        job1.join()
        assertEquals(1, tracker.listeners.size)
        job2.cancel()
        job2.join()
        assertTrue(tracker.listeners.isEmpty())
    }
}
