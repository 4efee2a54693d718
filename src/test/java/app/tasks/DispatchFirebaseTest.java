/*
 * Runs DispatchTask with different target, kind and argument triples, and checks the effect tied
 * to each kind number. Kind 4 installs a provider once. Kind 5 queues or resolves a callback. Kind
 * 6 runs a runnable under a given thread priority and StrictMode policy. Kind 7 completes a future
 * from a callable, and kind 10 hands an intent to a handler. Each task runs synchronously on the
 * test thread through run().
 */
package app.tasks;

import static org.junit.Assert.*;

import android.content.Intent;
import android.os.Process;
import android.os.StrictMode;
import app.components.*;
import app.executors.ThreadConfig;
import app.futures.CallableFuture;
import app.handlers.FutureHolder;
import app.inject.ResultCallback;
import app.plugin.IntentHandler;
import java.util.*;
import java.util.concurrent.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DispatchFirebaseTest {
    @Test
    public void provideOnceAndLazySet() {
        // holder keeps its initial pending value. The first kind-4 run stores the provider and
        // clears pending, so a second run throws IllegalStateException. none has pending set to
        // null, which makes the same run throw NullPointerException.
        ProvidedHolder holder = new ProvidedHolder(), none = new ProvidedHolder();
        ResultCallback provider = () -> "v";
        new DispatchTask(holder, 4, provider).run();
        assertSame(provider, holder.provider);
        assertNull(holder.pending);
        assertEquals("provide() can be called only once.",
                assertThrows(IllegalStateException.class, new DispatchTask(holder, 4, provider)::run).getMessage());
        none.pending = null;
        assertThrows(NullPointerException.class, new DispatchTask(none, 4, provider)::run);

        PendingCallbacks set = new PendingCallbacks();
        int[] gets = {0};
        ResultCallback callback = () -> gets[0]++;
        // While resolved is null, kind 5 only adds the callback to pending without calling it.
        // Once resolved is a set, the callback is called and its result is added. gets[0]++
        // returns 0 before incrementing, hence the set holds 0.
        new DispatchTask(set, 5, callback).run();
        assertEquals(Set.of(callback), set.pending);
        assertEquals(0, gets[0]);
        set.resolved = new HashSet<>();
        new DispatchTask(set, 5, callback).run();
        assertEquals(Set.of(0), set.resolved);
    }

    @Test
    public void threadPolicyFutureAndIntent() throws Exception {
        StrictMode.ThreadPolicy before = StrictMode.getThreadPolicy();
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectDiskReads().penaltyLog().build();
        List<Object> seen = new ArrayList<>();
        // Records the thread priority and the StrictMode policy that are in effect while the task
        // body runs.
        Runnable probe = () -> seen.add(Process.getThreadPriority(Process.myTid()) + " " + StrictMode.getThreadPolicy());
        new DispatchTask(new ThreadConfig(10, null), 6, probe).run();
        new DispatchTask(new ThreadConfig(19, policy), 6, probe).run();
        // The tasks ran on the test thread, so its original policy is put back before the
        // comparison and any later code.
        StrictMode.setThreadPolicy(before);
        assertEquals(List.of("10 " + before, "19 " + policy), seen);

        FutureHolder ok = new FutureHolder(new CallableFuture()), bad = new FutureHolder(new CallableFuture());
        Exception failure = new Exception();
        new DispatchTask((Callable<?>) () -> "v", 7, ok).run();
        // The exception thrown by the callable completes the future exceptionally. get wraps that
        // same instance in an ExecutionException.
        new DispatchTask((Callable<?>) () -> { throw failure; }, 7, bad).run();
        assertEquals("v", ok.future.get());
        assertSame(failure, assertThrows(ExecutionException.class, bad.future::get).getCause());

        seen.clear();
        Intent intent = new Intent();
        // The handler is a method reference to seen.add, so the intent object itself is what gets
        // recorded.
        new DispatchTask((IntentHandler) seen::add, 10, intent).run();
        assertEquals(List.of(intent), seen);
    }
}
