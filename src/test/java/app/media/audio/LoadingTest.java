/*
 * Covers three loading pieces without a running player. ReconnectingDataSource reopens its
 * upstream at the current byte when a reconnect is requested. BufferingLoadControl raises the
 * buffer needed before playback restarts after repeated stalls. PlaybackLogger formats load,
 * decoder, dropped-frame and track events into log lines. The Upstream fake makes every byte
 * predictable and records each open position, so a reopen can be checked both by position and by
 * content.
 */
package app.media.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.SystemClock;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

/** ReconnectingDataSource, BufferingLoadControl and PlaybackLogger. */
@RunWith(RobolectricTestRunner.class)
public class LoadingTest {
    /** A 100 MiB upstream whose byte at position p is (byte) p; it records where it was opened. */
    static final class Upstream implements upstream.DataSource {
        /**
         * Each open appends its start position, so the list shows every reopen in order.
         */
        final List<Long> opens = new ArrayList<>();
        long position;
        long length = 100L << 20;

        public void addTransferListener(upstream.TransferListener listener) {
        }

        public long open(upstream.DataSpec spec) {
            opens.add(spec.position);
            position = spec.position;
            // Reports the bytes remaining from the requested position and ignores the spec's own
            // length.
            return length - spec.position;
        }

        public int read(byte[] buffer, int offset, int count) {
            // Always fills the whole request and never reports end of input, even past length.
            for (int i = 0; i < count; i++) buffer[offset + i] = (byte) position++;
            return count;
        }

        public void close() {
        }

        public Map getResponseHeaders() {
            return Map.of();
        }

        public Uri getUri() {
            return null;
        }
    }

    @Test
    public void reconnectsAtTheCurrentByteWhenAskedWithinThreeSeconds() throws IOException {
        Upstream upstream = new Upstream();
        // request.value holds the time in milliseconds at which a reconnect was asked for, or 0
        // when none is pending.
        app.cache.ReconnectRequest request = new app.cache.ReconnectRequest();
        io.sentry.internal.debugmeta.c_2 stats = new io.sentry.internal.debugmeta.c_2(27);
        ReconnectingDataSource source = new ReconnectingDataSource(upstream, request, stats);
        source.open(new upstream.DataSpec(Uri.parse("http://127.0.0.1/a"), 0, -1));
        byte[] buffer = new byte[100 * 1024];
        for (int i = 0; i < 3; i++) source.read(buffer, 0, buffer.length);
        // A request made 4 s ago falls outside the three-second window and is ignored, so there is
        // no reopen.
        request.value.set(System.currentTimeMillis() - 4000);
        source.read(buffer, 0, buffer.length);
        assertEquals(List.of(0L), upstream.opens);
        request.value.set(System.currentTimeMillis());
        // A fresh request makes the next read reopen at 409600, which is four 100 KiB reads in,
        // and resets the request to 0.
        source.read(buffer, 0, 10);
        assertEquals(List.of(0L, 400L * 1024), upstream.opens);
        assertEquals((byte) (400 * 1024), buffer[0]);
        assertEquals(0, request.value.get());
        assertEquals(400L * 1024 + 10, ((AtomicLong) stats.o).get());
        assertTrue(((AtomicLong) stats.p).get() > 0);

        upstream.length = 1 << 20;
        source.open(new upstream.DataSpec(Uri.parse("http://127.0.0.1/small"), 0, -1));
        source.read(buffer, 0, buffer.length);
        assertEquals(400L * 1024 + 10, ((AtomicLong) stats.o).get());
    }

    private static player.LoadControlParameters params(common.Timeline timeline, Object uid, long positionUs, long bufferedUs, float speed, boolean rebuffering) {
        // Only the position, buffered duration, speed and rebuffering flag vary between calls;
        // every call targets one period of the given timeline.
        return new player.LoadControlParameters(null, timeline, new source.MediaPeriodId(uid), positionUs, bufferedUs, speed, rebuffering, true, -9223372036854775807L);
    }

    @Test
    public void bufferingLoadControlWaitsLongerAfterRepeatedStalls() {
        source.ProgressiveSource item = new source.ProgressiveSource(common.MediaItem.fromUri("http://127.0.0.1/a"), null, null, null, null, 0, false);
        item.durationUs = 600_000_000L;
        common.Timeline timeline = new player.PlaylistTimeline(List.of(item), new source.ShuffleOrder(1));
        player.StandardLoadControl standard = new player.StandardLoadControl(new upstream.BufferAllocator(), 15000, 240000, 16 << 20, true);
        BufferingLoadControl control = new BufferingLoadControl(standard);
        // The initial start needs only 2.6 s buffered, and the first rebuffer asks for 5 s.
        assertTrue(control.shouldStartPlayback(params(timeline, item.uid, 0, 2_600_000, 1, false)));
        assertFalse(control.shouldStartPlayback(params(timeline, item.uid, 0, 4_900_000, 1, true)));
        assertTrue(control.shouldStartPlayback(params(timeline, item.uid, 0, 5_000_000, 1, true)));
        ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(10));
        // Stalls close together raise the bar: 12 s after the second, then more than 24 s, and 40
        // s is still refused at double speed.
        assertFalse(control.shouldStartPlayback(params(timeline, item.uid, 0, 11_000_000, 1, true)));
        assertTrue(control.shouldStartPlayback(params(timeline, item.uid, 0, 12_000_000, 1, true)));
        assertFalse(control.shouldStartPlayback(params(timeline, item.uid, 0, 24_000_000, 1, true)));
        assertFalse(control.shouldStartPlayback(params(timeline, item.uid, 0, 40_000_000, 2, true)));
        // Near the end of the 600 s item, the 1 s that remains buffered is enough.
        assertTrue(control.shouldStartPlayback(params(timeline, item.uid, 599_000_000, 1_000_000, 1, true)));
        ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(31));
        // After 31 s without a stall, the requirement falls back to 5 s.
        assertTrue(control.shouldStartPlayback(params(timeline, item.uid, 0, 5_000_000, 1, true)));
        // For a period that is not in the timeline, 4 s is refused.
        assertFalse(control.shouldStartPlayback(params(timeline, "other period", 0, 4_000_000, 1, true)));
        // The back-buffer settings come from the wrapped standard control.
        assertFalse(control.retainBackBufferFromKeyframe(null));
        assertEquals(standard.backBufferDurationUs, control.getBackBufferDurationUs(null));
    }

    @Test
    public void playbackLoggerWritesLoadDecoderFrameAndTrackLines() {
        PlaybackLogger logger = new PlaybackLogger();
        analytics.EventTime time = new analytics.EventTime(SystemClock.elapsedRealtime());
        upstream.DataSpec spec = new upstream.DataSpec(Uri.parse("http://127.0.0.1:8080/vod/a.mkv"), 1000, 500);
        // The load event carries both the requested URI and the one actually loaded, along with
        // response headers in mixed case.
        source.LoadEventInfo info = new source.LoadEventInfo(spec, Uri.parse("https://cdn.example/x/b.mkv"),
                Map.of("content-length", List.of("500"), "X-Other", List.of("1"), "Accept-Ranges", List.of("bytes")), 0, 42, 500);
        logger.onLoadCompleted(time, info, new source.MediaLoadData(1));
        logger.onLoadError(time, info, new source.MediaLoadData(7), new IOException("boom", new IllegalStateException("late")), false);
        logger.onAudioDecoderInitialized(time, "c2.aac", 12);
        logger.onDroppedVideoFrames(time, 3, 1000);
        common.Format video = new common.Format();
        video.sampleMimeType = "video/avc";
        video.width = 1280;
        video.height = 720;
        video.language = "eng";
        common.Format text = new common.Format();
        text.language = "fra";
        logger.onTracksChanged(time, new common.Tracks(List.of(
                new common.TrackGroupInfo(new common.TrackGroup("0", 2, video), new int[] {4}, new boolean[] {true}),
                new common.TrackGroupInfo(new common.TrackGroup("1", 3, text), new int[] {4}, new boolean[] {false}))));
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SublimePlayer")) lines.add(item.msg);
        // Each load line shortens both URIs to scheme, host and last path segment, writes the
        // range as position+length, and keeps only the Content-Length and Accept-Ranges headers.
        // Data type 1 prints as media and 7 as type7, and the error line adds the exception with
        // its cause. Only the video track gets a line; the unselected text track without a MIME
        // type is left out.
        assertEquals(List.of(
                "load media http://127.0.0.1:8080/…/a.mkv -> https://cdn.example/…/b.mkv range=1000+500 bytes=500 in 42ms Content-Length=500 Accept-Ranges=bytes completed",
                "load type7 http://127.0.0.1:8080/…/a.mkv -> https://cdn.example/…/b.mkv range=1000+500 bytes=500 in 42ms Content-Length=500 Accept-Ranges=bytes"
                        + " error IOException: boom (cause IllegalStateException: late)",
                "audio decoder c2.aac (12ms)",
                "dropped 3 video frames in 1000ms",
                "track eng video/avc 1280x720 supported=YES selected=true"), lines);
    }
}
