/*
 * Tests HlsProxy against a loopback upstream server, which serves files by path from a map and
 * honors single byte ranges. It covers byte ranges and HEAD for plain files, rewriting of a live
 * playlist so that segments pass through the proxy, and wrapping of a transport stream as HLS cut
 * at keyframes. Each test sets the proxy's fields directly and runs its accept loop on a new
 * thread, so no Android service or context is involved. @After stops both servers.
 */
package app.cast;

import static org.junit.Assert.*;

import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The cast proxy in front of an upstream server of the test's own on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class HlsProxyTest {
    private final Map<String, byte[]> files = new HashMap<>();
    private HttpServer upstream;
    private String origin;
    private String base;

    @Before
    public void start() throws Exception {
        upstream = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        upstream.createContext("/", exchange -> {
            byte[] body = files.get(exchange.getRequestURI().getPath());
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            String range = exchange.getRequestHeaders().getFirst("Range");
            int from = 0, to = body.length - 1, code = 200;
            // Only the forms bytes=from-to and bytes=from- are honored; any other header gets the
            // whole file with 200.
            Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range);
            if (m != null && m.matches()) {
                from = Integer.parseInt(m.group(1));
                // The end is capped at the last byte; for example, bytes=100-199 of 5000 bytes
                // sends 100 bytes with Content-Range bytes 100-199/5000.
                if (!m.group(2).isEmpty()) to = Math.min(to, Integer.parseInt(m.group(2)));
                code = 206;
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
            }
            // Anything not ending in .m3u8 is labelled video/mp4, .ts files included, which lets
            // the live test see the proxy set its own type.
            exchange.getResponseHeaders().set("Content-Type", exchange.getRequestURI().getPath().endsWith(".m3u8") ? "application/vnd.apple.mpegurl" : "video/mp4");
            exchange.sendResponseHeaders(code, to - from + 1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body, from, to - from + 1);
            } catch (java.io.IOException ignored) {
                // the proxy may stop reading early
            }
        });
        upstream.start();
        origin = "http://127.0.0.1:" + upstream.getAddress().getPort();
    }

    private void proxy(String source) throws Exception {
        // Binds a free loopback port with a backlog of 50, then hands the socket to the proxy.
        ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        // Sets the proxy state directly: no app context, this socket, the upstream source, and not
        // stopped; the accept loop then runs on its own thread.
        HlsProxy.INSTANCE.setAppContext(null);
        HlsProxy.INSTANCE.setServerSocket(socket);
        HlsProxy.INSTANCE.setSourceUrl(origin + source);
        HlsProxy.INSTANCE.setStopped(false);
        // Every proxy URL sits under /sublime-cast on the bound port.
        base = "http://127.0.0.1:" + socket.getLocalPort() + "/sublime-cast";
        String b = base;
        new Thread(() -> HlsProxy.INSTANCE.acceptLoop(socket, b)).start();
    }

    @After
    public void stop() {
        HlsProxy.stop();
        upstream.stop(0);
    }

    private static HttpURLConnection open(String url, String method, String range) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        if (range != null) c.setRequestProperty("Range", range);
        return c;
    }

    private static byte[] body(HttpURLConnection c) throws Exception {
        // Reading to the end of the stream also works for HEAD, where the body is empty.
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    @Test
    public void vodPassesRangesThroughAndHeadSendsHeadersOnly() throws Exception {
        byte[] video = new byte[5000];
        // Each byte is its own index cut to 8 bits, so a wrong offset in a range shows up in the
        // comparison.
        for (int i = 0; i < video.length; i++) video[i] = (byte) i;
        files.put("/movie.mp4", video);
        proxy("/movie.mp4");

        HttpURLConnection ranged = open(base + "/vod.mp4", "GET", "bytes=100-199");
        assertEquals(206, ranged.getResponseCode());
        assertEquals("bytes 100-199/5000", ranged.getHeaderField("Content-Range"));
        assertArrayEquals(Arrays.copyOfRange(video, 100, 200), body(ranged));

        HttpURLConnection head = open(base + "/vod.mp4", "HEAD", null);
        assertEquals(200, head.getResponseCode());
        assertEquals("5000", head.getHeaderField("Content-Length"));
        assertEquals(0, body(head).length);

        // A path the proxy does not serve gets 404.
        assertEquals(404, open(base + "/elsewhere", "GET", null).getResponseCode());
    }

    @Test
    public void livePlaylistIsRewrittenAndSegmentsComeThroughTheProxy() throws Exception {
        files.put("/live/chan.m3u8", "#EXTM3U\n#EXT-X-TARGETDURATION:4\n#EXTINF:4.0,\nseg7.ts\n".getBytes(StandardCharsets.UTF_8));
        byte[] segment = "segment seven".getBytes(StandardCharsets.UTF_8);
        files.put("/live/seg7.ts", segment);
        proxy("/live/chan.m3u8");

        String playlist = new String(body(open(base + "/live.m3u8", "GET", null)), StandardCharsets.UTF_8);
        // The relative seg7.ts is resolved against the playlist's directory and passed URI-encoded
        // in u, so the segment is fetched through the proxy.
        String line = base + "/seg?u=" + Uri.encode(origin + "/live/seg7.ts");
        assertTrue(playlist, playlist.startsWith("#EXTM3U\n#EXT-X-TARGETDURATION:4\n#EXTINF:4.0,\n" + line + "\n"));
        HttpURLConnection seg = open(line, "GET", null);
        // The proxy answers with video/mp2t although the upstream labelled the segment video/mp4.
        assertEquals("video/mp2t", seg.getContentType());
        assertArrayEquals(segment, body(seg));
    }

    /**
     * 8400 packets of 188 bytes make 1,579,200 bytes; keyframes come every 50 packets from packet
     * 2, video is on PID 0x100 and the PMT on PID 0x1000.
     */
    private static final int PACKETS = 8400, GOP = 50, VIDEO = 0x100, PMT = 0x1000;

    /** PAT, PMT (one stream of the type), then video: every GOP-th packet an IDR (the NAL header byte) carrying a PCR half a second on. */
    private static byte[] transportStream(int streamType, int idr) {
        byte[] ts = new byte[PACKETS * 188];
        Arrays.fill(ts, (byte) 0xFF);
        for (int p = 0; p < PACKETS; p++) {
            // Packet 0 is the PAT on PID 0, packet 1 is the PMT, and all later packets are video.
            int o = p * 188, pid = p == 0 ? 0 : p == 1 ? PMT : VIDEO;
            // Keyframes fall on packets 2, 52, 102 and so on up to 8352, 168 of them.
            boolean key = p >= 2 && (p - 2) % GOP == 0;
            ts[o] = 0x47;
            // The payload unit start flag is set on the PAT, PMT and keyframe packets, with the
            // PID's high bits below it.
            ts[o + 1] = (byte) ((p < 2 || key ? 0x40 : 0) | pid >> 8);
            ts[o + 2] = (byte) pid;
            // Payload only; keyframe packets switch to 0x30 below to add an adaptation field
            // before the payload.
            ts[o + 3] = 0x10;
            if (p == 0) {
                byte[] pat = {0, 0x00, (byte) 0xB0, 13, 0, 1, (byte) 0xC1, 0, 0, 0, 1, (byte) (0xE0 | PMT >> 8), (byte) PMT};
                System.arraycopy(pat, 0, ts, o + 4, pat.length);
            } else if (p == 1) {
                byte[] pmt = {0, 0x02, (byte) 0xB0, 18, 0, 1, (byte) 0xC1, 0, 0, (byte) 0xE1, 0, (byte) 0xF0, 0,
                        (byte) streamType, (byte) (0xE0 | VIDEO >> 8), (byte) VIDEO, (byte) 0xF0, 0};
                System.arraycopy(pmt, 0, ts, o + 4, pmt.length);
            } else if (key) {
                // Keyframe k gets PCR k*45000 in 90 kHz units: packet 602 (k=12) is at 540000, or
                // 6 s, and the last keyframe, packet 8352 (k=167), is at 83.5 s.
                long pcr = (p - 2) / GOP * 45000L;
                ts[o + 3] = 0x30;
                // The PCR base is shifted across five bytes, with its lowest bit at the top of the
                // sixth; the last byte is the idr value.
                byte[] af = {7, 0x10, (byte) (pcr >> 25), (byte) (pcr >> 17), (byte) (pcr >> 9), (byte) (pcr >> 1), (byte) ((pcr & 1) << 7 | 0x7E), 0,
                        0, 0, 1, (byte) 0xE0, 0, 0, (byte) 0x80, 0, 0, 0, 0, 1, (byte) idr};
                System.arraycopy(af, 0, ts, o + 4, af.length);
            }
        }
        return ts;
    }

    @Test
    public void transportStreamIsWrappedInHlsAndCutAtKeyframes() throws Exception {
        // H.264 (IDR slice 5), then H.265 (IDR_W_RADL 19, header byte 0x26).
        for (byte[] ts : new byte[][] {transportStream(0x1B, 0x65), transportStream(0x24, 0x26)}) {
            // The proxy is stopped before each source so that the new file is served, not the
            // previous one.
            HlsProxy.stop();
            files.put("/match.ts", ts);
            proxy("/match.ts");

            String playlist = new String(body(open(base + "/hls.m3u8", "GET", null)), StandardCharsets.UTF_8);
            // 83.5 s of PCR over 1,579,200 bytes gives 600-packet segments: 14 of 5.964 s.
            assertTrue(playlist, playlist.startsWith("#EXTM3U\n"));
            // Segments are numbered from 0, so the last of 14 is i=13, and 83.5 / 14 = 5.964.
            assertTrue(playlist, playlist.endsWith("#EXTINF:5.964,\n" + base + "/seg.ts?i=13\n#EXT-X-ENDLIST\n"));
            // Splitting on the duration line gives one more piece than there are matches, hence
            // the -1.
            assertEquals(14, playlist.split("#EXTINF:5.964,\n").length - 1);

            byte[] first = body(open(base + "/seg.ts?i=0", "GET", null));
            byte[] second = body(open(base + "/seg.ts?i=1", "GET", null));
            // Segment 0 runs from the file start to the first keyframe past 600 packets (packet 602).
            assertArrayEquals(Arrays.copyOfRange(ts, 0, 602 * 188), first);
            // Segment 1 is PAT and PMT, then the file from that keyframe to the next one past 600 packets.
            byte[] expected = new byte[2 * 188 + 600 * 188];
            System.arraycopy(ts, 0, expected, 0, 2 * 188);
            System.arraycopy(ts, 602 * 188, expected, 2 * 188, 600 * 188);
            assertArrayEquals(expected, second);
            // Index 99 is past the 14 segments, so it gets 404.
            assertEquals(404, open(base + "/seg.ts?i=99", "GET", null).getResponseCode());
        }

        // The next source is probed afresh: a plain file gets no HLS wrapper.
        HlsProxy.stop();
        files.put("/movie.mp4", new byte[5000]);
        proxy("/movie.mp4");
        assertEquals(404, open(base + "/hls.m3u8", "GET", null).getResponseCode());
    }
}
