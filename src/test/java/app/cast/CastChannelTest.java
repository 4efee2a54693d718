/*
 * Drives MainActivity's native_cast channel end to end: device discovery from
 * MediaRouter.DEVICES_PROPERTY, casts of files from a loopback HTTP server, playback control, the
 * live proxy with its foreground service, castEnded messages and failure replies. Tests call
 * methods through the Flutter DartExecutor and advance the main looper's virtual clock, sleeping
 * real time where the HTTP threads must run. The server records every path asked of it, and
 * watch() records route and session events, so their order can be checked. @After clears the
 * device list and stops HlsProxy and the server, so no state carries into the next test.
 */
package app.cast;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.PowerManager;

import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.obletro.lumiere.CastProxyService;
import com.obletro.lumiere.MainActivity;
import com.sun.net.httpserver.HttpServer;

import io.flutter.embedding.engine.dart.DartExecutor;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

/** Casting through the native_cast channel to the stand-in TVs, media from a server of the test's own. */
@RunWith(RobolectricTestRunner.class)
public class CastChannelTest {
    /**
     * Every call goes through this channel name, and the castEnded messages are read back from it
     * too.
     */
    static final String CAST = "com.obletro.lumiere/native_cast";
    final Map<String, String> files = new HashMap<>();
    /**
     * The server's threads append to this list while the test thread reads it, hence a
     * copy-on-write list.
     */
    final List<String> asked = new CopyOnWriteArrayList<>();
    final List<String> events = new ArrayList<>();
    HttpServer server;
    String media;
    MainActivity activity;
    DartExecutor dart;

    @Before
    public void start() throws Exception {
        // Entries are split by ';' and fields by '|' into id, name and optional description; the
        // discovery test shows the padded description trimmed and a missing one replaced by a
        // default.
        System.setProperty(MediaRouter.DEVICES_PROPERTY, "tv1|Living room| Chromecast ;tv2|Bedroom");
        // Port 0 lets the system pick a free port, which is read back into media below.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath(), body = files.get(path);
            asked.add(path);
            if (body == null) {
                ex.sendResponseHeaders(404, -1);
            } else {
                // Paths ending in .m3u8 are served as HLS playlists and all others as MPEG-TS;
                // unknown paths get 404 with no body.
                ex.getResponseHeaders().set("Content-Type", path.endsWith(".m3u8") ? "application/vnd.apple.mpegurl" : "video/mp2t");
                ex.sendResponseHeaders(200, body.length());
                // ISO-8859-1 maps each char to one byte, so body.length() matches the number of
                // bytes written.
                ex.getResponseBody().write(body.getBytes(ISO_8859_1));
            }
            ex.close();
        });
        server.start();
        media = "http://127.0.0.1:" + server.getAddress().getPort();
        files.put("/film.mp4", "\0\0\0\030ftypisom\0\0\2\0isommp41");
        files.put("/chan.m3u8", "#EXTM3U\n#EXT-X-TARGETDURATION:1\n#EXTINF:1.0,\nseg0.ts\n");
        files.put("/seg0.ts", "G\0\0\020" + "\377".repeat(184));
        files.put("/clip.m3u8", "#EXTM3U\n#EXTINF:1.0,\nseg0.ts\n#EXT-X-ENDLIST\n");
        files.put("/broken.m3u8", "#EXTM3U\n#EXTINF:1.0,\nlost.ts\n#EXT-X-ENDLIST\n");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        dart = activity.getFlutterEngine().getDartExecutor();
    }

    @After
    public void stop() {
        System.clearProperty(MediaRouter.DEVICES_PROPERTY);
        // HlsProxy is global, so a cast left running by one test would otherwise still be serving
        // in the next.
        HlsProxy.stop();
        server.stop(0);
    }

    /** Notes the routes selected and the sessions started and ended, in order. */
    void watch() {
        activity.getCastContext().getSessionManager().addSessionManagerListener(new SessionManagerListener<Session>() {
            @Override
            public void onSessionStarted(Session session, String id) {
                events.add("started");
            }

            @Override
            public void onSessionEnded(Session session, int error) {
                events.add("ended");
            }
        });
        MediaRouter.getInstance(activity).addCallback(activity.getCastContext().getMergedSelector(), new MediaRouter.Callback() {
            @Override
            public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route) {
                events.add(route.getId());
            }
        }, 0);
    }

    /**
     * Sends castMedia without waiting, so a test can check the reply both before and after
     * advancing the clock; null arguments stay as null map values.
     */
    DartExecutor.Reply cast(String routeId, String routeName, String url, String streamType) {
        Map<String, Object> args = new HashMap<>();
        args.put("routeId", routeId);
        args.put("routeName", routeName);
        args.put("streamUrl", url);
        args.put("streamType", streamType);
        return dart.invokeMethod(CAST, "castMedia", args);
    }

    /** Runs the main looper 20 ms (virtual) per 5 ms (real, for the HTTP threads) until the reply comes. */
    DartExecutor.Reply await(DartExecutor.Reply reply) throws InterruptedException {
        // At most 1500 steps, which is 30 s of virtual time and at least 7.5 s of sleep.
        for (int i = 0; i < 1500 && !reply.done; i++) step();
        assertTrue(reply.done);
        return reply;
    }

    void step() throws InterruptedException {
        Thread.sleep(5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    Object call(String method, Object args) throws InterruptedException {
        DartExecutor.Reply reply = await(dart.invokeMethod(CAST, method, args));
        // A failing call returns its error code string, so tests compare failures and results the
        // same way.
        return reply.errorCode != null ? reply.errorCode : reply.value;
    }

    RemoteMediaClient client() {
        return activity.currentRemoteClient();
    }

    @Test
    public void discoveryListsTheDevicesAfterTheClampedTimeout() throws Exception {
        // Each pair is the requested timeout and the clamped wait: 50 ms is raised to 1000 ms and
        // 60000 ms is cut to 8000 ms, and the reply comes only in the last millisecond.
        for (int[] t : new int[][]{{50, 1000}, {60000, 8000}}) {
            DartExecutor.Reply reply = dart.invokeMethod(CAST, "discoverDevices", Map.of("timeoutMs", t[0]));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(t[1] - 1));
            assertFalse(reply.done);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
            assertEquals(List.of(Map.of("id", "tv1", "name", "Living room", "description", "Chromecast"),
                    Map.of("id", "tv2", "name", "Bedroom", "description", "Google Cast")), reply.value);
        }
    }

    @Test
    public void discoveryFailsWithoutCastOptions() throws Exception {
        // Clearing the application's meta-data removes the cast options, so discovery replies with
        // CAST_DISCOVERY.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData.clear();
        assertEquals("CAST_DISCOVERY", call("discoverDevices", null));
    }

    @Test
    public void vodCastRelaunchesTheReceiverThenPlaysAndIsControlled() throws Exception {
        watch();
        // A blank route id or stream URL fails with ARG; before any cast, playPause has no media
        // client and progress gives null.
        assertEquals("ARG", call("castMedia", Map.of("routeId", " ", "streamUrl", media + "/film.mp4")));
        assertEquals("ARG", call("castMedia", Map.of("routeId", "tv1", "streamUrl", " ")));
        assertEquals("MEDIA_CLIENT", call("playPause", null));
        assertNull(call("progress", null));
        // No route has the id: the trimmed name finds it.
        DartExecutor.Reply reply = cast("gone", " Living room ", media + "/film.mp4", null);
        // A second cast made while the first is pending is refused with BUSY at once, with no
        // looper time needed.
        assertEquals("BUSY", cast("tv2", null, media + "/film.mp4", null).errorCode);
        // After 4.4 s the first session has started and ended while the cast reply is still
        // pending; awaiting it then selects tv1 again and starts a second session.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4400));
        assertEquals(List.of("tv1", "started", "ended"), events);
        assertFalse(reply.done);
        assertNull(await(reply).errorCode);
        assertEquals(List.of("tv1", "started", "ended", "tv1", "started"), events);
        assertEquals(media + "/film.mp4", client().getMediaStatus().getMediaInfo().getContentId());
        assertTrue(client().isPlaying());

        // playPause returns the new playing state: false after pausing, then true after resuming.
        assertEquals(false, call("playPause", null));
        Map<?, ?> progress = (Map<?, ?>) call("progress", null);
        assertEquals(false, progress.get("playing"));
        // durationMs is present but null for this file, while positionMs matches the client's
        // position.
        assertTrue(progress.containsKey("durationMs") && progress.get("durationMs") == null);
        assertEquals(client().getApproximateStreamPosition(), progress.get("positionMs"));
        assertEquals(true, call("playPause", null));
        assertNull(call("seekTo", Map.of("positionMs", 30000)));
        assertEquals(30000L, client().getApproximateStreamPosition());
        assertNull(call("seekBy", Map.of("deltaMs", -10000)));
        assertEquals(20000L, client().getApproximateStreamPosition());
        // Seeking back 45 s from 20 s stops at 0 rather than going negative.
        assertNull(call("seekBy", Map.of("deltaMs", -45000)));
        assertEquals(0L, client().getApproximateStreamPosition());
    }

    @Test
    public void liveCastGoesThroughTheProxyAndItsServiceUntilStopped() throws Exception {
        watch();
        // The id wins over a name of another route.
        assertNull(await(cast("tv2", "Living room", media + "/chan.ts", "LIVE")).errorCode);
        assertEquals(List.of("tv2", "started", "ended", "tv2", "started"), events);
        String base = HlsProxy.INSTANCE.getBaseUrl();
        assertEquals(base + "/live.m3u8", client().getMediaStatus().getMediaInfo().getContentId());
        // Up to 200 steps let the receiver fetch through the proxy until the segment has been
        // requested.
        for (int i = 0; i < 200 && !asked.contains("/seg0.ts"); i++) step();
        // The TV read the channel's playlist (.ts swapped for .m3u8) and its segment through the proxy.
        assertEquals(List.of("/chan.m3u8", "/seg0.ts"), asked);

        Intent started = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(CastProxyService.class.getName(), started.getComponent().getClassName());
        ServiceController<CastProxyService> service = Robolectric.buildService(CastProxyService.class, started).create().startCommand(0, 1);
        // The service runs in the foreground with notification 4711 on the cast_proxy channel, and
        // it holds a wake lock and a Wi-Fi lock while the proxy serves.
        assertEquals(4711, shadowOf(service.get()).getLastForegroundNotificationId());
        assertEquals("cast_proxy", shadowOf(service.get()).getLastForegroundNotification().getChannelId());
        assertNotNull(activity.getSystemService(NotificationManager.class).getNotificationChannel("cast_proxy"));
        PowerManager.WakeLock wake = ShadowPowerManager.getLatestWakeLock();
        WifiManager.WifiLock wifi = ReflectionHelpers.getField(service.get(), "wifiLock");
        assertTrue(wake.isHeld() && wifi.isHeld());

        while (shadowOf(activity.getApplication()).getNextStoppedService() != null) ;
        // Earlier stop records are drained first, so the next one read after stopCasting must come
        // from that call; stopping also clears the proxy's base URL.
        assertNull(call("stopCasting", null));
        assertNull(HlsProxy.INSTANCE.getBaseUrl());
        assertEquals(started.getComponent(), shadowOf(activity.getApplication()).getNextStoppedService().getComponent());
        // Destroying the service releases both locks, and with no cast left progress is null
        // again.
        service.destroy();
        assertFalse(wake.isHeld() || wifi.isHeld());
        assertNull(call("progress", null));
    }

    @Test
    public void castEndedTellsDartWhenTheTvFinishesOrFails() throws Exception {
        // clip.m3u8 has one 1.0 s entry and an end tag, so progress reports a duration of 1000 ms.
        assertNull(await(cast("tv1", null, media + "/clip.m3u8", null)).errorCode);
        assertEquals(1000L, ((Map<?, ?>) call("progress", null)).get("durationMs"));
        // Steps until the TV, having finished the clip, sends its first message on the channel.
        for (int i = 0; i < 200 && dart.sentOn(CAST).isEmpty(); i++) step();
        // broken.m3u8 names lost.ts, which the server answers with 404, so this cast ends with a
        // playback error.
        assertNull(await(cast("tv1", null, media + "/broken.m3u8", null)).errorCode);
        for (int i = 0; i < 200 && dart.sentOn(CAST).size() < 2; i++) step();
        List<DartExecutor.Message> sent = dart.sentOn(CAST);
        assertEquals(2, sent.size());
        assertEquals("castEnded", sent.get(0).method);
        // singletonMap is used because Map.of rejects null values, and the clip's castEnded
        // carries a null error.
        assertEquals(java.util.Collections.singletonMap("error", null), sent.get(0).arguments);
        assertEquals(Map.of("error", "Cast playback error on the TV."), sent.get(1).arguments);
    }

    @Test
    public void failedCastsReplyLoadWithTheAttemptsOrTimeout() throws Exception {
        // Nothing exists at missing.mp4, so every attempt fails and the reply is LOAD, with the
        // attempts listed in errorDetails.
        DartExecutor.Reply reply = await(cast("tv1", null, media + "/missing.mp4", null));
        assertEquals("LOAD", reply.errorCode);
        // Matches the proxy's URLs whatever address and port the proxy bound.
        String p = "http://[0-9.]+:[0-9]+/sublime-cast";
        // Every content type built for a URL is tried, not only the first.
        String all = "";
        // Expected order: the direct URL and then the proxy's vod.mp4, each with two types; after
        // them the proxy's hls.m3u8 and then the direct .m3u8 URL, each with five types.
        for (String url : new String[] {media + "/missing.mp4", p + "/vod.mp4"}) all += "BUFFERED video/\\* " + url + "\nBUFFERED video/mp4 " + url + "\n";
        for (String url : new String[] {p + "/hls.m3u8", media + "/missing.m3u8"}) {
            for (String type : new String[] {"application/x-mpegURL", "application/vnd.apple.mpegurl", "application/x-mpegurl", "audio/x-mpegurl", "video/\\*"}) all += "BUFFERED " + type + " " + url + "\n";
        }
        assertTrue(String.valueOf(reply.errorDetails), (reply.errorDetails + "\n").matches(all));
        // After the failed cast the proxy is stopped again.
        assertNull(HlsProxy.INSTANCE.getBaseUrl());

        // The TV is switched off before its session starts: no session, TIMEOUT 20 s after the start.
        reply = cast("tv2", null, media + "/film.mp4", null);
        // Dropping tv2 from the device list before its session starts leaves the cast pending
        // until exactly 20000 ms, and then it fails with TIMEOUT.
        System.setProperty(MediaRouter.DEVICES_PROPERTY, "tv1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(19999));
        assertFalse(reply.done);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals("TIMEOUT", reply.errorCode);
    }

    @Test
    public void routeLookupRetriesUntilTheDeviceAppearsOrSevenSecondsPass() throws Exception {
        // tv3 is missing at first and is added after 1 s; the retrying lookup then finds it.
        DartExecutor.Reply late = cast("tv3", null, media + "/film.mp4", null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        System.setProperty(MediaRouter.DEVICES_PROPERTY, "tv3|Kitchen");
        assertNull(await(late).errorCode);
        assertNull(call("stopCasting", null));

        // tv9 never appears and no route is named Attic, so the lookup ends with NOT_FOUND; the
        // loop caps the wait at 10 s of measured time and checks that at least 6.5 s passed.
        long t0 = System.currentTimeMillis();
        DartExecutor.Reply missing = cast("tv9", "Attic", media + "/film.mp4", null);
        while (!missing.done && System.currentTimeMillis() - t0 < 10000) step();
        assertEquals("NOT_FOUND", missing.errorCode);
        assertTrue(System.currentTimeMillis() - t0 >= 6500);
    }
}
