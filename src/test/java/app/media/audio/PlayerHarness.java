/*
 * Gives each test a Flutter engine with the player view factory registered and a local HTTP server
 * that serves byte arrays from the media map. It also provides helpers to call the view's method
 * channel and read its events, all of which target view 1. Tests put files into media, create the
 * view with view, then use call and await. The server counts requests, honours open-ended Range
 * headers, answers live paths chunked and holds /hang until teardown. The writer builds Matroska
 * bytes by nesting el calls.
 */
package app.media.audio;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplay;

import com.sun.net.httpserver.HttpServer;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;

/** Test side of the player view: a Flutter engine playing Dart, a media server on 127.0.0.1 and a Matroska writer. */
public abstract class PlayerHarness {
    protected FlutterEngine engine;
    protected DartExecutor dart;
    protected MediaPlayerViewFactory factory;
    protected HttpServer server;
    protected final Map<String, byte[]> media = new ConcurrentHashMap<>();
    /** Paths answered without a length (chunked), as a live stream. */
    protected final List<String> live = new ArrayList<>();
    protected final AtomicInteger requests = new AtomicInteger();
    /**
     * Counted down in stopEngine so a handler stuck on /hang returns before the server stops.
     */
    protected final CountDownLatch hang = new CountDownLatch(1);

    @Before
    public void startEngine() throws Exception {
        // A display without HDR, as on a plain TV (Robolectric's has no HDR capabilities at all).
        shadowOf(ShadowDisplay.getDefaultDisplay()).setDisplayHdrCapabilities(0, 400f, 300f, 0.1f);
        engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        dart = engine.getDartExecutor();
        factory = new MediaPlayerViewFactory(dart);
        engine.getPlatformViewsController().getRegistry().registerViewFactory(MediaPlayerViewFactory.VIEW_TYPE, factory);
        // Port 0 lets the system pick a free port, which url reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            String path = exchange.getRequestURI().getPath();
            try {
                // Blocks for up to 30 s or until teardown, so an open of /hang receives no bytes
                // meanwhile.
                if (path.equals("/hang")) hang.await(30, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            byte[] body = media.get(path);
            if (body == null) {
                // A length of -1 sends no body.
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            String range = exchange.getRequestHeaders().getFirst("Range");
            // Only the start of the range is read. For "bytes=4000-", the six-character prefix is
            // skipped, giving from 4000, and anything after the dash is ignored.
            int from = range == null ? 0 : Integer.parseInt(range.substring(6, range.indexOf('-')));
            // A length of 0 makes HttpServer send a chunked response with no length, which is how
            // live paths are served. Otherwise the length is what remains from the range start.
            exchange.sendResponseHeaders(range == null ? 200 : 206, live.contains(path) ? 0 : body.length - from);
            try (OutputStream out = exchange.getResponseBody()) {
                // Sent in 1,000-byte pieces with a flush after each, so the player receives the
                // body bit by bit.
                for (int i = from; i < body.length; i += 1000) {
                    out.write(body, i, Math.min(1000, body.length - i));
                    out.flush();
                }
            } catch (java.io.IOException ignored) {
                // The player closed the stream.
            }
        });
        server.start();
    }

    @After
    public void stopEngine() {
        hang.countDown();
        engine.destroy();
        server.stop(0);
    }

    protected String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    protected MediaPlayerView view(int id) {
        MediaPlayerView view = (MediaPlayerView) engine.getPlatformViewsController().createView(MediaPlayerViewFactory.VIEW_TYPE, id, new HashMap<>());
        // Listening first makes the channel record what the view sends on its events channel,
        // which events then reads.
        dart.listen("sublime/player/" + id + "/events", null);
        return view;
    }

    protected DartExecutor.Reply call(String method, Object... keyValues) {
        Map<String, Object> args = new HashMap<>();
        // Arguments are name and value pairs, and an odd count runs off the end of the array.
        for (int i = 0; i < keyValues.length; i += 2) args.put((String) keyValues[i], keyValues[i + 1]);
        DartExecutor.Reply reply = dart.invokeMethod("sublime/player/1", method, args);
        // Idling runs the handler on the main looper, so the reply is filled in by the time call
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
        return reply;
    }

    /** The events of view 1 named name, oldest first. */
    @SuppressWarnings("unchecked")
    protected List<Map<String, Object>> events(String name) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (DartExecutor.Message m : dart.sentOn("sublime/player/1/events")) {
            Map<String, Object> event = (Map<String, Object>) m.arguments;
            if (name.equals(event.get("event"))) out.add(event);
        }
        return out;
    }

    protected Map<String, Object> last(String name) {
        List<Map<String, Object>> list = events(name);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** Runs the main looper until the condition holds (the loader works on its own thread). */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // The limit is ten seconds of wall time, unlike idleFor in the tests, which moves the
        // looper's virtual clock.
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out");
            Thread.sleep(5);
        }
    }

    // Matroska (EBML) writer: an element is its id, an 8-byte size and its data.
    protected static byte[] el(long id, byte[]... parts) {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        for (byte[] part : parts) data.write(part, 0, part.length);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The id is written big-endian in as few bytes as it needs. For 0x1A45DFA3 the top set bit
        // is 28, which gives a first shift of 24 and four bytes, while 0xD7 gives one byte.
        for (int shift = (63 - Long.numberOfLeadingZeros(id)) / 8 * 8; shift >= 0; shift -= 8) out.write((int) (id >> shift));
        // The leading 0x01 marks an EBML size of eight bytes, and the next seven bytes hold the
        // data length. So 20 bytes of data give 01 00 00 00 00 00 00 14.
        out.write(1);
        for (int shift = 48; shift >= 0; shift -= 8) out.write((int) ((long) data.size() >> shift));
        out.write(data.toByteArray(), 0, data.size());
        return out.toByteArray();
    }

    protected static byte[] u(long id, long value) {
        // Values always take eight big-endian bytes, however small they are.
        return el(id, ByteBuffer.allocate(8).putLong(value).array());
    }

    protected static byte[] s(long id, String value) {
        return el(id, value.getBytes(StandardCharsets.UTF_8));
    }

    /** A Matroska file: EBML header and a Segment holding children. */
    protected static byte[] mkv(byte[]... segmentChildren) {
        return concat(el(0x1A45DFA3, s(0x4282, "matroska")), el(0x18538067, segmentChildren));
    }

    /** Info with a duration in ms (1 ms timecode scale). */
    protected static byte[] info(double durationMs) {
        // The timecode scale is counted in nanoseconds, and the duration is an eight-byte double.
        return el(0x1549A966, u(0x2AD7B1, 1000000), el(0x4489, ByteBuffer.allocate(8).putDouble(durationMs).array()));
    }

    /** A TrackEntry; type 1 video, 2 audio, 0x11 subtitle. */
    protected static byte[] track(int number, int type, String codec, String language, byte[]... extra) {
        byte[] base = concat(u(0xD7, number), u(0x83, type), s(0x86, codec), s(0x22B59C, language));
        return el(0xAE, base, concat(extra));
    }

    protected static byte[] video(int width, int height, byte[]... extra) {
        return el(0xE0, u(0xB0, width), u(0xBA, height), concat(extra));
    }

    protected static byte[] audio(int channels, double rate) {
        return el(0xE1, u(0x9F, channels), el(0xB5, ByteBuffer.allocate(8).putDouble(rate).array()));
    }

    protected static byte[] cluster() {
        // Timecode 0 plus 20,000 zero bytes, enough to make the server send the file in more than
        // twenty writes.
        return el(0x1F43B675, u(0xE7, 0), new byte[20000]);
    }

    protected static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) out.write(part, 0, part.length);
        return out.toByteArray();
    }
}
