/*
 * Checks that chapters stored in a Matroska file reach Dart as one chapters event when they appear
 * before the first cluster. It also checks that a file whose chapters come only after a cluster,
 * or a file with no chapters, sends no chapters event. Files are built in memory with the
 * PlayerHarness element helpers, put into its media map and opened by URL.
 */
package app.media.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Matroska chapters read from the stream as the player loads it reach Dart. */
@RunWith(RobolectricTestRunner.class)
public class ChapterTest extends PlayerHarness {
    /**
     * Builds one chapter atom: a start time given in milliseconds and written in nanoseconds
     * (times 1000000), an optional hidden flag, a title, and any nested atoms.
     */
    private static byte[] atom(long startMs, boolean hidden, String title, byte[]... nested) {
        return el(0xB6, u(0x91, startMs * 1000000), hidden ? u(0x98, 1) : new byte[0], el(0x80, s(0x85, title)), concat(nested));
    }

    /**
     * The chapters are Intro at 0 s, a hidden chapter at 90 s holding a visible one at 95 s, and
     * Part 2 at 600 s.
     */
    private static final byte[] CHAPTERS = el(0x1043A770, el(0x45B9,
            atom(0, false, "Intro"), atom(90000, true, "Hidden", atom(95000, false, "Inside hidden")), atom(600000, false, "Part 2")));

    /** A file whose Void pads the chapters past the first reads, so they arrive in several pieces. */
    private void play(byte[]... segmentChildren) throws Exception {
        media.put("/c.mkv", mkv(segmentChildren));
        view(1);
        call("open", "url", url("/c.mkv"));
        await(() -> last("ready") != null && requests.get() > 0);
    }

    @Test
    public void chaptersBeforeTheFirstClusterReachDart() throws Exception {
        play(info(700000), el(0xEC, new byte[9000]), CHAPTERS, el(0x1654AE6B, track(1, 2, "A_AAC", "eng", audio(2, 48000))), cluster());
        await(() -> last("chapters") != null);
        // The hidden chapter is dropped but the visible chapter nested inside it is kept, and each
        // start is reported in milliseconds as a long.
        assertEquals(List.of(Map.of("startMs", 0L, "title", "Intro"), Map.of("startMs", 95000L, "title", "Inside hidden"),
                Map.of("startMs", 600000L, "title", "Part 2")), last("chapters").get("chapters"));
        // The chapters, though read in pieces, arrive in a single event.
        assertEquals(1, events("chapters").size());
    }

    @Test
    public void chaptersAfterAClusterOrNoneSendNothing() throws Exception {
        play(info(1000), el(0x1654AE6B, track(1, 2, "A_AAC", "eng", audio(2, 48000))), cluster(), CHAPTERS);
        MediaPlayerView view = (MediaPlayerView) engine.getPlatformViewsController().getView(1);
        // Waiting for the extractor to finish, rather than for an event, is what shows that no
        // chapters event will come.
        await(() -> view.chapterExtractor.done);
        media.put("/d.mkv", mkv(info(1000), el(0x1654AE6B, track(1, 2, "A_AAC", "eng", audio(2, 48000))), cluster()));
        call("open", "url", url("/d.mkv"));
        // The second ready event shows the new file has loaded, and its extractor has also
        // finished without sending chapters.
        await(() -> view.chapterExtractor.done && events("ready").size() == 2);
        assertNull(last("chapters"));
    }
}
