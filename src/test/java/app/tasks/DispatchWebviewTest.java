/*
 * Checks DispatchTask kinds for webview and activity plumbing. Kind 8 posts a JavaScript channel
 * message to Dart through ChannelManager only when the host is registered in the InstanceManager;
 * otherwise it logs a missing-instance error. The second test covers several more kinds. Kind 9
 * works on a FrameLayout with a null view, and kind 11 routes a supplier's result or exception to
 * a callback. Kind 24 passes a held value to a consumer, and kind 16 defers an activity result
 * through a hand-off sink.
 */
package app.tasks;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.FrameLayout;
import app.activity.*;
import app.common.ValueHolder;
import app.components.ChannelBinding;
import app.handlers.ValueConsumer;
import app.outcome.CallbackHolder;
import app.plugin.ResultSupplier;
import app.webview.*;
import io.flutter.embedding.engine.dart.DartExecutor;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DispatchWebviewTest {
    @Test
    public void postMessageGoesToDartOnlyForAKnownChannel() {
        DartExecutor dart = new DartExecutor();
        InstanceManager instances = new InstanceManager();
        ChannelManager api = new ChannelManager(new ChannelBinding(instances, dart));
        JavaScriptChannelHost known = new JavaScriptChannelHost(api);
        // Adding known to the instance list is what lets its message through; the second host is
        // never registered.
        instances.instances.add(known);
        new DispatchTask(known, 8, "hi").run();
        new DispatchTask(new JavaScriptChannelHost(api), 8, "lost").run();
        assertEquals(1, dart.sent.size());
        assertEquals("dev.flutter.pigeon.webview_flutter_android.JavaScriptChannel.postMessage", dart.sent.get(0).channel);
        assertEquals(List.of(known, "hi"), dart.sent.get(0).arguments);
        // The unregistered host sends nothing to Dart and only leaves an error log under this tag.
        assertTrue(ShadowLog.getLogsForTag("AndroidWebKitError").get(0).msg.startsWith("missing-instance-error"));
    }

    @Test
    public void asWritten() {
        List<Object> seen = new ArrayList<>();
        FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication()) {
            @Override public void endViewTransition(View view) { seen.add(view); }
        };
        // endViewTransition is still called with the null view, which puts null first in seen, and
        // then the task throws NullPointerException.
        assertThrows(NullPointerException.class, new DispatchTask(container, 9, null)::run);
        Exception failure = new Exception();
        CallbackHolder callback = new CallbackHolder() {
            public void success(Object r) { seen.add(r); }
            public void failure(Exception e) { seen.add(e); }
        };
        new DispatchTask((ResultSupplier) () -> "v", 11, callback).run();
        // The supplier's exception is delivered to failure rather than thrown out of run.
        new DispatchTask((ResultSupplier) () -> { throw failure; }, 11, callback).run();
        new DispatchTask((ValueHolder) () -> "held", 24, (ValueConsumer) seen::add).run();
        assertEquals(Arrays.asList(null, "v", failure, "held"), seen);

        List<Runnable> handedOff = new ArrayList<>();
        // The host gets handedOff::add as its hand-off, so kind 16 only queues a Runnable.
        // host.result stays null until that Runnable is run.
        ActivityHost host = new ActivityHost(handedOff::add);
        ActivityResult result = new ActivityResult();
        new DispatchTask(host, 16, result).run();
        assertNull(host.result);
        handedOff.get(0).run();
        assertSame(result, host.result);
    }
}
