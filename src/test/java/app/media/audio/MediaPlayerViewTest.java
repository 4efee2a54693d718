/*
 * Drives the player view end to end through its method channel. Each test serves a Matroska file
 * from the harness and opens it. It then runs the main looper until the loader thread is done and
 * checks the events the view sent back and its player's fields. Events are read by name, so an
 * assertion either checks the latest one of a kind or counts how many arrived. Looper time is
 * virtual, so reaching the end of playback and hitting the open timeout use idleFor rather than
 * real waiting.
 */
package app.media.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.Surface;
import android.view.View;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Open, play, pause, seeks, stopForLiveSwitch, the events that follow, the open timeout and dispose. */
@RunWith(RobolectricTestRunner.class)
public class MediaPlayerViewTest extends PlayerHarness {
    /**
     * A 2,000 ms file with one 1280x720 video track, English stereo and French six-channel audio,
     * and one German subtitle track. A trailing cluster makes the body span many server writes,
     * and videoExtra lands inside the video element.
     */
    private static byte[] movie(byte[]... videoExtra) {
        return mkv(info(2000), el(0x1654AE6B,
                track(1, 1, "V_MPEG4/ISO/AVC", "und", video(1280, 720, videoExtra)),
                track(2, 2, "A_AAC", "eng", audio(2, 48000)),
                track(3, 2, "A_AAC", "fra", s(0x536E, "Français"), u(0x88, 0), audio(6, 48000)),
                track(4, 0x11, "S_TEXT/UTF8", "deu", u(0x55AA, 1))), cluster());
    }

    /**
     * open replies at once with success and null, but ready comes only after the loader has read
     * the file over HTTP. Callers therefore get a view whose item is already prepared.
     */
    private MediaPlayerView openMovie() throws Exception {
        media.put("/movie.mkv", movie());
        MediaPlayerView view = view(1);
        assertEquals("success null", call("open", "url", url("/movie.mkv")).toString());
        await(() -> last("ready") != null);
        return view;
    }

    @Test
    public void openPlaysAndReportsTheItem() throws Exception {
        MediaPlayerView view = openMovie();
        assertEquals(Boolean.FALSE, events("hdr").get(0).get("sourceHdr"));
        assertEquals(Boolean.TRUE, events("buffering").get(0).get("buffering"));
        assertEquals(Map.of("event", "size", "width", 1280, "height", 720), last("size"));
        assertEquals(Map.of("event", "ready", "durationMs", 2000L, "width", 1280, "height", 720), last("ready"));
        assertEquals(Boolean.FALSE, last("buffering").get("buffering"));
        assertEquals(Boolean.TRUE, last("playing").get("playing"));
        // Only audio and subtitle tracks are listed, three here. Ids count every track group in
        // the file, the video one included, so the English audio after the video is audio:1:0.
        List<?> tracks = (List<?>) last("tracks").get("tracks");
        assertEquals(Map.of("type", "audio", "id", "audio:1:0", "label", "null", "language", "eng", "selected", true, "forced", false),
                withNullAsText((Map<?, ?>) tracks.get(0)));
        assertEquals("Français", ((Map<?, ?>) tracks.get(1)).get("label"));
        assertEquals(Map.of("type", "subtitle", "id", "subtitle:3:0", "label", "null", "language", "deu", "selected", true, "forced", true),
                withNullAsText((Map<?, ?>) tracks.get(2)));
        assertEquals(3, tracks.size());

        call("pause");
        assertEquals(Boolean.FALSE, last("playing").get("playing"));
        call("play");
        assertEquals(Boolean.TRUE, last("playing").get("playing"));
        view.exoPlayer.setVideoOutput(new Surface(new SurfaceTexture(false)));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(last("firstFrame"));
        assertEquals(View.GONE, view.blackoutView.getVisibility());
        assertNull(last("completed"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertNotNull(last("completed"));
        assertEquals(Boolean.FALSE, last("playing").get("playing"));
    }

    /**
     * Map.of rejects null values, so each null is replaced with the text null. This lets a track
     * map be compared against a Map.of literal.
     */
    private static Map<Object, Object> withNullAsText(Map<?, ?> map) {
        Map<Object, Object> copy = new java.util.HashMap<>();
        map.forEach((k, v) -> copy.put(k, v == null ? "null" : v));
        return copy;
    }

    @Test
    public void openChecksItsArgumentsAndResetsTheItem() throws Exception {
        MediaPlayerView view = openMovie();
        // A url of only spaces gets the same error as a missing one.
        assertEquals("error ARG: missing url", call("open").toString());
        assertEquals("error ARG: missing url", call("open", "url", "  ").toString());
        view.ignoreVideoSize = true;
        view.reconnectRequest.value.set(5);
        // A negative startMs ends at position 0 and streamOnly leaves video disabled. The black
        // cover is shown again until a new first frame.
        call("open", "url", url("/movie.mkv"), "startMs", -40, "streamOnly", true);
        assertFalse(view.ignoreVideoSize);
        assertFalse(view.videoEnabled);
        assertEquals(0, view.reconnectRequest.value.get());
        assertEquals(0, view.exoPlayer.getContentPosition(view.exoPlayer.playbackInfo));
        assertEquals(View.VISIBLE, view.blackoutView.getVisibility());
        await(() -> events("ready").size() == 2);
        assertEquals("notImplemented", call("rewind").toString());
    }

    @Test
    public void hdrAndUndecodableVideoAndSourceErrors() throws Exception {
        media.put("/hdr.mkv", mkv(info(1000), el(0x1654AE6B, track(1, 1, "V_MPEGH/ISO/HEVC", "und", video(3840, 2160, el(0x55B0, u(0x55BA, 16)))))));
        MediaPlayerView view = view(1);
        call("open", "url", url("/hdr.mkv"));
        await(() -> last("ready") != null);
        assertEquals(Boolean.TRUE, last("hdr").get("sourceHdr"));

        // An 8K HEVC track ends the open with an error that flags undecodableVideo and carries the
        // track's size.
        media.put("/8k.mkv", mkv(info(1000), el(0x1654AE6B, track(1, 1, "V_MPEGH/ISO/HEVC", "und", video(7680, 4320)))));
        call("open", "url", url("/8k.mkv"));
        await(() -> last("error") != null);
        Map<String, Object> error = last("error");
        assertEquals(Boolean.TRUE, error.get("undecodableVideo"));
        assertEquals(7680, error.get("videoWidth"));
        assertEquals(4320, error.get("videoHeight"));

        // A path with no media gets a 404, which surfaces as a plain Source error, the second
        // error event.
        call("open", "url", url("/missing.mkv"));
        await(() -> events("error").size() == 2);
        assertEquals(Map.of("event", "error", "message", "Source error"), last("error"));
        // No await here: this error has already been sent by the time call returns from idling the
        // looper.
        call("open", "url", url("/live.m3u8"));
        assertEquals(Map.of("event", "error", "message", "No suitable media source factory found for content type: 2"), last("error"));
        assertEquals(1, view.exoPlayer.playbackInfo.state);
    }

    @Test
    public void seeksAndLiveSwitch() throws Exception {
        MediaPlayerView view = openMovie();
        call("seekTo", "positionMs", 1500);
        assertEquals(1500, view.exoPlayer.getContentPosition(view.exoPlayer.playbackInfo));
        call("seekTo", "positionMs", -3);
        assertEquals(0, view.exoPlayer.getContentPosition(view.exoPlayer.playbackInfo));
        // On an item that isn't live, seekToLive loads the media again. The wait therefore needs a
        // further ready event and at least one more server request.
        int requestsBefore = requests.get();
        call("seekToLive");
        await(() -> events("ready").size() == 4 && requests.get() > requestsBefore);

        // This file has no info element and the server answers it chunked. The view treats it as
        // live and reports a duration of 0.
        media.put("/live.mkv", mkv(el(0x1654AE6B, track(1, 2, "A_AAC", "eng", audio(2, 44100))), cluster()));
        live.add("/live.mkv");
        call("open", "url", url("/live.mkv"));
        await(() -> events("ready").size() == 5);
        assertTrue(view.exoPlayer.isCurrentItemLive());
        assertEquals(0L, last("ready").get("durationMs"));
        // On a live item seekToLive goes back to position 0 without reloading, so the request
        // count stays the same.
        int liveRequests = requests.get();
        call("seekTo", "positionMs", 900);
        call("seekToLive");
        assertEquals(0, view.exoPlayer.getContentPosition(view.exoPlayer.playbackInfo));
        assertEquals(liveRequests, requests.get());

        call("stopForLiveSwitch");
        assertTrue(view.exoPlayer.mediaSourceHolders.isEmpty());
        assertTrue(view.audioTracks.isEmpty());
        assertEquals(1, view.exoPlayer.playbackInfo.state);
        assertTrue(view.exoPlayer.getCurrentTimeline().isEmpty());
    }

    @Test
    public void openTimesOutAfter20Seconds() throws Exception {
        MediaPlayerView view = view(1);
        call("open", "url", url("/hang"));
        // 19.9 s of virtual time falls short of the 20 s limit, so no error yet. 200 ms more
        // passes it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(19900));
        assertNull(last("error"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(((String) last("error").get("message")).startsWith("Timed out opening the stream: 0 bytes"));
        assertNull(view.openTimeout);
        assertEquals(1, view.exoPlayer.playbackInfo.state);
    }

    @Test
    public void disposeRunsOnce() throws Exception {
        MediaPlayerView view = openMovie();
        // Disposing through the controller removes the view from the factory's registry and
        // releases the player.
        assertTrue(factory.registry.members.contains(view));
        assertTrue(engine.getPlatformViewsController().disposeView(1));
        assertFalse(factory.registry.members.contains(view));
        assertTrue(view.exoPlayer.internalPlayer.released);
        // After disposal the method channel has no handler and the events channel refuses a
        // listener.
        assertEquals("notImplemented", call("play").toString());
        assertFalse(dart.listen("sublime/player/1/events", null));
        view.dispose();
        assertTrue(view.released);
    }
}
