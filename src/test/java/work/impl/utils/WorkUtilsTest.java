/*
 * Checks that SerialExecutor hands tasks to its backing executor one at a time and in order, for
 * both of its kinds, even when a task throws. It also checks that WorkForegroundUpdater keeps what
 * it was built with and that WorkManager log tags are prefixed and truncated.
 */
package work.impl.utils;

import static org.junit.Assert.*;

import androidx.work.impl.WorkDatabase;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import messaging.MessagePoster;

import org.junit.Test;

import tasks.TaskRunner;

public class WorkUtilsTest {
    @Test
    public void bothKindsRunTasksOneAfterAnotherInOrder() {
        // Both values of kind must give the same hand-off behaviour.
        for (int kind = 0; kind <= 1; kind++) {
            ArrayDeque<Runnable> handedOff = new ArrayDeque<>();
            // The backing executor only queues tasks, so the test decides when each one runs and
            // can count how many were handed off.
            SerialExecutor serial = new SerialExecutor(handedOff::add, kind);
            List<String> ran = new ArrayList<>();
            serial.execute(() -> ran.add("a"));
            serial.execute(() -> {
                throw new IllegalStateException("task fails");
            });
            serial.execute(() -> ran.add("c"));
            assertEquals("only one task is out at a time", 1, handedOff.size());
            handedOff.poll().run();
            assertEquals(Arrays.asList("a"), ran);
            assertEquals(1, handedOff.size());
            try {
                handedOff.poll().run();
                fail();
            } catch (IllegalStateException expected) {
                // a failing task still hands off the next one
            }
            assertEquals(1, handedOff.size());
            handedOff.poll().run();
            assertEquals(Arrays.asList("a", "c"), ran);
            assertTrue(handedOff.isEmpty());
            serial.execute(() -> ran.add("d"));
            assertEquals("an idle executor hands off at once", 1, handedOff.size());
        }
        // A null task throws and must not be left behind in the queue.
        SerialExecutor room = new SerialExecutor(Runnable::run, 1);
        try {
            room.execute(null);
            fail();
        } catch (NullPointerException expected) {
            assertTrue(room.queue.isEmpty());
        }
    }

    @Test
    public void foregroundUpdaterKeepsTheWorkSpecStoreOfItsDatabase() {
        WorkDatabase database = new WorkDatabase();
        TaskRunner taskExecutor = new TaskRunner() {
        };
        MessagePoster processor = new MessagePoster();
        WorkForegroundUpdater updater = new WorkForegroundUpdater(database, taskExecutor, processor);
        // The updater takes the WorkSpec DAO from the database when it is built and keeps the
        // other two arguments as given.
        assertSame(database.workSpecDao(), updater.workSpecStore);
        assertSame(taskExecutor, updater.taskExecutor);
        assertSame(processor, updater.foregroundProcessor);
    }

    @Test
    public void logTagsArePrefixedAndCutToTheLogLimit() throws Exception {
        // The tag gets the WM- prefix and is cut to 23 characters: WM- plus the first 20
        // characters of WorkForegroundRunnable.
        assertEquals("WM-WorkForegroundRunnab", WorkForegroundLogTag.TAG);
        // Initialising the class runs its static tag setup; the test only needs that not to throw.
        Class.forName("work.impl.utils.WorkProgressUpdaterLogTag", true, getClass().getClassLoader());
    }
}
