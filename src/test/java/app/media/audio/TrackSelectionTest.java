/*
 * Opens a file with two audio and two subtitle tracks. After each setAudioTrack and
 * setSubtitleTrack it checks which ids the last tracks event marks as selected, and how many
 * overrides the player holds. A second test checks that setSubtitleSize and setSurfaceScale reject
 * bad values.
 */
package app.media.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Audio and subtitle track choice, subtitle size and surface scale. */
@RunWith(RobolectricTestRunner.class)
public class TrackSelectionTest extends PlayerHarness {
    /**
     * Space-separated ids of the selected tracks in the latest tracks event, in listed order.
     */
    private String selectedIds() {
        StringBuilder ids = new StringBuilder();
        for (Object track : (List<?>) last("tracks").get("tracks")) {
            Map<?, ?> map = (Map<?, ?>) track;
            if (Boolean.TRUE.equals(map.get("selected"))) ids.append(map.get("id")).append(' ');
        }
        return ids.toString().trim();
    }

    @Test
    public void audioAndSubtitleTracksAreChosenById() throws Exception {
        media.put("/m.mkv", mkv(info(5000), el(0x1654AE6B,
                track(1, 2, "A_AAC", "eng", audio(2, 48000)), track(2, 2, "A_AAC", "fra", audio(2, 48000)),
                track(3, 0x11, "S_TEXT/UTF8", "eng"), track(4, 0x11, "S_TEXT/UTF8", "fra"))));
        MediaPlayerView view = view(1);
        call("open", "url", url("/m.mkv"));
        await(() -> last("ready") != null);
        // With no video the group count starts at the audio, and the first audio and first
        // subtitle are chosen by default.
        assertEquals("audio:0:0 subtitle:2:0", selectedIds());

        call("setAudioTrack", "id", "audio:1:0");
        assertEquals("audio:1:0 subtitle:2:0", selectedIds());
        assertEquals("fra", view.audioFormat.language);
        call("setSubtitleTrack", "id", "subtitle:3:0");
        assertEquals("audio:1:0 subtitle:3:0", selectedIds());
        // Choosing again replaces the override for that type, so the count stays at two.
        assertEquals(2, view.exoPlayer.getTrackSelectionParameters().overrides.size());
        call("setAudioTrack", "id", "audio:0:0");
        assertEquals("audio:0:0 subtitle:3:0", selectedIds());
        assertEquals(2, view.exoPlayer.getTrackSelectionParameters().overrides.size());

        selection.Parameters before = view.exoPlayer.getTrackSelectionParameters();
        // An unknown audio id still replies with success, but the parameters object is the very
        // same one, so nothing changed.
        assertEquals("success null", call("setAudioTrack", "id", "audio:9:0").toString());
        assertSame(before, view.exoPlayer.getTrackSelectionParameters());

        // A null id turns subtitles off. An unknown subtitle id then turns them back on with the
        // first subtitle, unlike the unknown audio id, which changed nothing.
        call("setSubtitleTrack", "id", null);
        assertEquals("audio:0:0", selectedIds());
        assertTrue(view.exoPlayer.getTrackSelectionParameters().disabledTrackTypes.contains(3));
        call("setSubtitleTrack", "id", "subtitle:9:9");
        assertEquals("audio:0:0 subtitle:2:0", selectedIds());
        call("setSubtitleTrack", "id", "subtitle:3:0");
        assertEquals("audio:0:0 subtitle:3:0", selectedIds());
    }

    @Test
    public void subtitleSizeAndSurfaceScale() {
        MediaPlayerView view = view(1);
        assertEquals(0.055f, view.subtitleView.fractionalTextSize, 0f);
        call("setSubtitleSize", "fraction", 0.08);
        assertEquals(0.08f, view.subtitleView.fractionalTextSize, 0f);
        // Zero, negative and missing fractions are ignored, and the size stays 0.08.
        call("setSubtitleSize", "fraction", 0);
        call("setSubtitleSize", "fraction", -1);
        call("setSubtitleSize");
        assertEquals(0.08f, view.subtitleView.fractionalTextSize, 0f);

        AspectFrameLayout frame = view.container;
        // Measuring and laying out clears any pending layout request, so the checks below see only
        // the requests that the scale calls make.
        frame.measure(1000, 1000);
        frame.layout(0, 0, 1000, 500);
        assertFalse(frame.isLayoutRequested());
        call("setSurfaceScale", "x", 1.2, "y", 1.0);
        assertEquals(1.2f, frame.scaleX, 0f);
        assertTrue(frame.isLayoutRequested());
        frame.layout(0, 0, 1000, 500);
        // The same x with no y changes nothing and asks for no layout.
        call("setSurfaceScale", "x", 1.2);
        assertFalse(frame.isLayoutRequested());
        // A NaN x falls back to 1 and a y of 9 is held at 3, and the change asks for layout.
        call("setSurfaceScale", "x", Double.NaN, "y", 9.0);
        assertEquals(1.0f, frame.scaleX, 0f);
        assertEquals(3.0f, frame.scaleY, 0f);
        assertTrue(frame.isLayoutRequested());
    }
}
