/*
 * Starts eight threads at once on StoreHolder.getStore with a wrapped context. It checks that they
 * all get one CacheStore, bound to the application context and not to the wrapper.
 */
package app.cache;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.ContextWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StoreHolderTest {
    @Test
    public void concurrentFirstCallsShareOneStoreOnTheApplicationContext() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Context caller = new ContextWrapper(app);
        // The barrier needs all eight parties, so the pool must have eight threads or the tasks
        // would wait forever; releasing them together makes the first calls race.
        CyclicBarrier start = new CyclicBarrier(8);
        ExecutorService pool = Executors.newFixedThreadPool(8);
        List<Future<CacheStore>> results = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            results.add(pool.submit((Callable<CacheStore>) () -> {
                start.await();
                return StoreHolder.getStore(caller);
            }));
        }
        CacheStore store = results.get(0).get();
        for (Future<CacheStore> result : results) assertSame(store, result.get());
        pool.shutdown();
        // The store keeps the application context, not the ContextWrapper that every caller
        // passed.
        assertSame(app, store.context);
    }
}
