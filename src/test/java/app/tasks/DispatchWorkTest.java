/*
 * Runs four DispatchTask kinds from the work-scheduling side and records their effects in one
 * trace. Kind 12 notifies each ListenerRegistry listener, and kind 13 hands a message to a
 * MessageDispatcher's callback with a reason. Kind 17 sends a tracker's current value to each sink
 * in list order. Kind 0 finishes a JobInfoSchedulerService job.
 */
package app.tasks;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import app.dispatch.MessageDispatcher;
import app.events.EventPayload;
import app.model.EventValue;
import app.observe.EventSink;
import app.processing.*;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class DispatchWorkTest {
    @Test
    public void workManagerAndDatatransport() {
        ListenerRegistry processor = new ListenerRegistry();
        EventValue id = new EventValue();
        List<String> seen = new ArrayList<>();
        for (String name : List.of("a", "b")) {
            // Each entry joins the listener name, whether it got the same EventValue, the second
            // flag and whether the registry lock is held during the call. So "atruefalsetrue"
            // means listener a, same value, flag false, lock held.
            processor.listeners.add((v, again) -> seen.add(name + (v == id) + again + Thread.holdsLock(processor.lock)));
        }
        new DispatchTask(processor, 12, id).run();
        EventMessage token = new EventMessage();
        // The callback records "stop" plus the reason, so the expected "stop3" means kind 13
        // passes reason 3 for this message.
        new DispatchTask(new MessageDispatcher((t, reason) -> seen.add(t == token ? "stop" + reason : "?")), 13, token).run();
        EventPayload tracker = new EventPayload() {
            public Object readInitialState() { return null; }
            public void startTracking() { }
            public void stopTracking() { }
        };
        tracker.value = "on";
        new DispatchTask(List.<EventSink>of(s -> seen.add("1" + s), s -> seen.add("2" + s)), 17, tracker).run();
        assertEquals(List.of("atruefalsetrue", "btruefalsetrue", "stop3", "1on", "2on"), seen);

        JobInfoSchedulerService service = Robolectric.setupService(JobInfoSchedulerService.class);
        // Kind 0 with a null argument ends the job without asking for a reschedule.
        new DispatchTask(service, 0, null).run();
        assertTrue(shadowOf(service).getIsJobFinished());
        assertFalse(shadowOf(service).getIsRescheduleNeeded());
    }
}
