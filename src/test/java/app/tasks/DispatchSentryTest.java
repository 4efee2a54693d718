/*
 * Runs DispatchTask kinds for Sentry integrations on the test thread, without Robolectric. The
 * first test posts envelopes to a local HttpServer through SpotlightIntegration and checks the
 * gzip-decoded bodies and the logger lines in three cases: success, serializer failure and missing
 * options. The second test covers Hub closing a busy executor within its shutdown timeout, and
 * finishing a span from another span's finish date. It also covers one-time ANR watchdog setup and
 * a plain callback kind.
 */
package app.tasks;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import io.sentry.*;
import io.sentry.android.core.*;
import java.io.*;
import java.net.InetSocketAddress;
import java.util.*;
import java.util.zip.GZIPInputStream;
import org.junit.Test;

public class DispatchSentryTest {
    @Test
    public void spotlightPostsTheGzippedEnvelopeOrLogsWhy() throws Exception {
        List<String> log = new ArrayList<>();
        // Each log call is stored as level, message and, for the varargs form, the argument array,
        // so asserts can match whole lines. The throwable form keeps only level and message.
        ILogger logger = new ILogger() {
            public void log(SentryLevel l, String m, Object... a) { log.add(l + " " + m + " " + Arrays.toString(a)); }
            public void log(SentryLevel l, String m, Throwable t) { log.add(l + " " + m); }
        };
        List<byte[]> bodies = new ArrayList<>();
        // Port 0 lets the system pick a free port, which is read back through getAddress to build
        // the spotlight URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/s", x -> {
            // The handler gunzips each request body, so a match proves the request was
            // gzip-compressed and carried the serializer's output.
            bodies.add(new GZIPInputStream(x.getRequestBody()).readAllBytes());
            // A length of -1 sends response headers with no body.
            x.sendResponseHeaders(200, -1);
            x.close();
        });
        server.start();
        try {
            SentryOptions options = new SentryOptions();
            options.spotlightConnectionUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/s";
            l_2 envelope = new l_2();
            ByteArrayOutputStream expected = new ByteArrayOutputStream();
            options.serializer.serialize(envelope, expected);
            new DispatchTask(new SpotlightIntegration(options, logger), 27, envelope).run();
            assertArrayEquals(expected.toByteArray(), bodies.get(0));
            // With a throwing serializer, the submit error is logged, yet a request still reaches
            // the server and gets 200. That adds a second sent line to the log and a second body.
            // With null options, connecting fails and nothing is sent.
            options.serializer = (e, s) -> { throw new IOException(); };
            new DispatchTask(new SpotlightIntegration(options, logger), 27, envelope).run();
            new DispatchTask(new SpotlightIntegration(null, logger), 27, envelope).run();
            // %d stays unformatted because the test logger records the message and its arguments
            // separately; the arguments show as [200].
            String sent = "DEBUG Envelope sent to spotlight: %d [200]", error = "ERROR An exception occurred while ";
            assertEquals(List.of(sent, error + "submitting the envelope to the Sentry server.", sent,
                    error + "creating the connection to spotlight."), log);
            assertEquals(2, bodies.size());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void closeSpanAnrAndCallback() {
        SentryOptions options = new SentryOptions();
        // A 20 s sleep keeps the executor busy, so closing through Hub (kind 26) has to wait out
        // the 300 ms shutdown timeout. The assert accepts 300 ms up to 5 s and requires the
        // executor to be shut down.
        options.shutdownTimeoutMillis = 300;
        ISentryExecutorService executor = new ISentryExecutorService();
        executor.executor.execute(() -> { try { Thread.sleep(20000); } catch (InterruptedException ignored) { } });
        long start = System.nanoTime();
        new DispatchTask(new Hub(options), 26, executor).run();
        long ms = (System.nanoTime() - start) / 1000000;
        assertTrue(ms + " ms", ms >= 300 && ms < 5000 && executor.executor.isShutdown());

        // ttfd has no finish date, so it is finished at ttid's date 50 with status
        // deadline_exceeded. done was already finished at 90 and keeps its date and null status.
        ISpan ttfd = new ISpan(10), ttid = new ISpan(20), done = new ISpan(10);
        ttid.finishDate = 50L;
        done.finishDate = 90L;
        new DispatchTask(new ActivityLifecycleIntegration(), ttfd, ttid).run();
        new DispatchTask(new ActivityLifecycleIntegration(), done, ttid).run();
        assertEquals("50 deadline_exceeded 90 null", ttfd.finishDate + " " + ttfd.status + " " + done.finishDate + " " + done.status);

        AnrIntegration anr = new AnrIntegration(), closed = new AnrIntegration();
        SentryAndroidOptions first = new SentryAndroidOptions();
        // Kind 29 keeps the first options it sees: a second call with new options leaves
        // watchdogOptions at first. An integration already marked closed records none.
        new DispatchTask(anr, 29, first).run();
        new DispatchTask(anr, 29, new SentryAndroidOptions()).run();
        assertSame(first, anr.watchdogOptions);
        closed.isClosed = true;
        new DispatchTask(closed, 29, first).run();
        assertNull(closed.watchdogOptions);

        N1_2 value = new N1_2();
        List<N1_2> got = new ArrayList<>();
        // Kind 25 passes value to the target, here a method reference that adds it to got.
        new DispatchTask((k_2) got::add, 25, value).run();
        assertEquals(List.of(value), got);
    }
}
