/*
 * Checks the separate roles of CodecManager: picking a subtitle parser by MIME type, building and
 * starting a MediaCodec adapter, logging profile-installer results, choosing between module
 * versions, and a set of small pass-through or no-op methods. Robolectric shadows supply the
 * platform. RecordingCodec records configure, start and release calls into a static list, which
 * adapt clears before each use so that every check sees only its own calls.
 */
package app.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import androidx.preference.ListPreference;

import com.google.android.gms.internal.play_billing.ValueSupplier;

import common.Format;
import configuration.CodecConfiguration;
import dvb.DvbCueParser;
import extractor.UnseekableSeekTable;
import io.sentry.X1_2;
import io.sentry.l_2;
import mediacodec.CodecInfo;
import messaging.MessagePoster;
import selection.VersionSelection;
import ssa.SsaCueParser;
import subrip.SubripCueParser;
import ttml.TtmlCueParser;
import tx3g.Tx3gCueParser;
import versions.ModuleVersions;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaCodec;
import webvtt.Mp4WebvttCueParser;

@RunWith(RobolectricTestRunner.class)
public class CodecManagerTest {
    private final CodecManager manager = new CodecManager();

    /**
     * Builds a Format with only the MIME type and the initialization data set; every other field
     * keeps its default.
     */
    private static Format format(String mime, List<byte[]> initData) {
        Format format = new Format();
        format.sampleMimeType = mime;
        format.initializationData = initData;
        return format;
    }

    @Test
    public void subtitleParsersForTheEightMimeTypes() {
        List<byte[]> init = Collections.singletonList(new byte[] {1});
        // Each row holds a MIME type, the parser class that create must return, and the value that
        // getCueReplacementBehavior must return for it.
        Object[][] table = {
            {"text/x-ssa", SsaCueParser.class, 1}, {"text/vtt", l_2.class, 1},
            {"application/x-mp4-vtt", Mp4WebvttCueParser.class, 2}, {"application/x-subrip", SubripCueParser.class, 1},
            {"application/x-quicktime-tx3g", Tx3gCueParser.class, 2}, {"application/ttml+xml", TtmlCueParser.class, 1},
            {"application/pgs", MessagePoster.class, 2}, {"application/dvbsubs", DvbCueParser.class, 2},
        };
        for (Object[] row : table) {
            Format format = format((String) row[0], init);
            assertTrue(manager.supportsFormat(format));
            assertEquals((String) row[0], row[2], manager.getCueReplacementBehavior(format));
            assertEquals(row[1], manager.create(format).getClass());
        }
        // These three parsers hold the very list taken from the format, not a copy of it.
        assertSame(init, ((SsaCueParser) manager.create(format("text/x-ssa", init))).initializationData);
        assertSame(init, ((Tx3gCueParser) manager.create(format("application/x-quicktime-tx3g", init))).initializationData);
        assertSame(init, ((DvbCueParser) manager.create(format("application/dvbsubs", init))).initializationData);

        // An unknown MIME type or a null one is unsupported, and both lookups throw
        // IllegalArgumentException instead of falling back to a default.
        for (String mime : new String[] {"text/plain", null}) {
            Format unknown = format(mime, init);
            assertFalse(manager.supportsFormat(unknown));
            assertThrows(IllegalArgumentException.class, () -> manager.create(unknown));
            assertThrows(IllegalArgumentException.class, () -> manager.getCueReplacementBehavior(unknown));
        }
    }

    /** Records what the codec is asked to do. */
    @Implements(MediaCodec.class)
    public static class RecordingCodec extends ShadowMediaCodec {
        /**
         * The list is static so that the shadow and the test share one log, which means callers
         * must clear it before each use.
         */
        static final List<String> calls = new ArrayList<>();

        @Override
        @Implementation(minSdk = 27)
        protected void native_configure(String[] keys, Object[] values, Surface surface, MediaCrypto crypto,
                @ClassName("android.os.IHwBinder") Object descrambler, int flags) {
            calls.add("configure " + flags);
            super.native_configure(keys, values, surface, crypto, descrambler, flags);
        }

        @Override
        @Implementation
        protected void native_start() {
            calls.add("start");
            super.native_start();
        }

        /**
         * Release is recorded, but the shadow's own release is not called.
         */
        @Implementation
        protected void native_release() {
            calls.add("release");
        }
    }

    /**
     * Creates an adapter from a codec info named c2.test.decoder and returns the recorded calls
     * joined by commas, for example "configure 8, start".
     */
    private static String adapt(Surface surface, boolean detachedSupported, MediaFormat mediaFormat) throws IOException {
        RecordingCodec.calls.clear();
        CodecInfo info = new CodecInfo("c2.test.decoder", detachedSupported);
        X1_2 adapter = (X1_2) new CodecManager().createAdapter(new CodecConfiguration(info, mediaFormat, surface, null, null));
        assertEquals("c2.test.decoder", adapter.codec.getName());
        return String.join(", ", RecordingCodec.calls);
    }

    @Test
    @Config(shadows = RecordingCodec.class)
    public void codecIsMadeByNameConfiguredStartedAndReleasedWhenConfiguringFails() throws IOException {
        MediaFormat mediaFormat = MediaFormat.createVideoFormat("video/avc", 320, 240);
        // Configure gets flags 8 only when no surface is given and the codec info allows
        // detaching. With a surface, or without detach support, the flags are 0.
        assertEquals("configure 8, start", adapt(null, true, mediaFormat));
        assertEquals("configure 0, start", adapt(null, false, mediaFormat));
        assertEquals("configure 0, start", adapt(new Surface(new SurfaceTexture(1)), true, mediaFormat));

        // A non-numeric audio-session-id makes adapter creation throw before native configure is
        // reached. The only call recorded is release, so the codec is still released on that
        // failure path.
        mediaFormat.setString("audio-session-id", "not a number");
        RecordingCodec.calls.clear();
        assertThrows(IllegalArgumentException.class, () -> adapt(null, false, mediaFormat));
        assertEquals(Collections.singletonList("release"), RecordingCodec.calls);
    }

    @Test
    public void profileInstallerResultsAreLoggedWithTheirLevels() {
        // The array index is the result code, and each entry is the exact message expected in the
        // log for that code.
        String[] names = {"", "RESULT_INSTALL_SUCCESS", "RESULT_ALREADY_INSTALLED", "RESULT_UNSUPPORTED_ART_VERSION",
            "RESULT_NOT_WRITABLE", "RESULT_DESIRED_FORMAT_UNSUPPORTED", "RESULT_BASELINE_PROFILE_NOT_FOUND",
            "RESULT_IO_EXCEPTION", "RESULT_PARSE_EXCEPTION", "", "RESULT_INSTALL_SKIP_FILE_SUCCESS",
            "RESULT_DELETE_SKIP_FILE_SUCCESS"};
        IOException cause = new IOException("disk");
        for (int code = 0; code < names.length; code++) {
            // Codes 6 to 8 are passed an exception; every other code is passed null.
            manager.onResultReceived(code, code >= 6 && code <= 8 ? cause : null);
        }
        manager.onDiagnosticReceived();

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ProfileInstaller");
        // There is one log line per code, plus one line for the diagnostic call.
        assertEquals(names.length + 1, logs.size());
        for (int code = 0; code < names.length; code++) {
            boolean error = code >= 6 && code <= 8;
            assertEquals(names[code], logs.get(code).msg);
            // Codes 6, 7 and 8 are logged at ERROR with the exception attached, and every other
            // code is logged at DEBUG with none.
            assertEquals(error ? Log.ERROR : Log.DEBUG, logs.get(code).type);
            assertSame(error ? cause : null, logs.get(code).throwable);
        }
        assertEquals("DIAGNOSTIC_PROFILE_IS_COMPRESSED", logs.get(names.length).msg);
    }

    /**
     * Runs selectModule with a stub that appends each query to asked, so the test can see which
     * versions were read and in what order.
     */
    private static VersionSelection select(int local, int remote, List<String> asked) {
        return new CodecManager().selectModule(RuntimeEnvironment.getApplication(), new ModuleVersions() {
            @Override
            public int getLocalVersion(android.content.Context context) {
                asked.add("local");
                return local;
            }

            @Override
            public int getRemoteVersion(android.content.Context context, boolean forceStaging) {
                asked.add("remote " + forceStaging);
                return remote;
            }
        });
    }

    @Test
    public void moduleVersionSelectionPrefersRemote() {
        List<String> asked = new ArrayList<>();
        // With local 3 and remote 5, remote wins with selection 1 and localVersion is reported as
        // 0. Only the remote version was queried, with forceStaging true, so the local version was
        // never asked for.
        VersionSelection remote = select(3, 5, asked);
        assertArrayEquals(new int[] {0, 5, 1}, new int[] {remote.localVersion, remote.remoteVersion, remote.selection});
        assertEquals(Collections.singletonList("remote true"), asked);
        // With remote 0, the local version 3 is chosen with selection -1. When both versions are
        // 0, the selection is 0.
        VersionSelection local = select(3, 0, asked);
        assertArrayEquals(new int[] {3, 0, -1}, new int[] {local.localVersion, local.remoteVersion, local.selection});
        VersionSelection none = select(0, 0, asked);
        assertArrayEquals(new int[] {0, 0, 0}, new int[] {none.localVersion, none.remoteVersion, none.selection});
    }

    @Test
    public void summarySeekTableMapperAndNoOpCallbacks() throws IOException {
        ListPreference list = new ListPreference(RuntimeEnvironment.getApplication());
        // An empty ListPreference summarises as "Not set". With a value set, the summary is the
        // entry whose entry value matches, so "sw" maps to "Software".
        assertEquals("Not set", manager.provideSummary(list));
        list.entries = new CharSequence[] {"Hardware", "Software"};
        list.entryValues = new CharSequence[] {"hw", "sw"};
        list.value = "sw";
        assertEquals("Software", manager.provideSummary(list));
        // The seek table is an UnseekableSeekTable whose duration is Long.MIN_VALUE + 1.
        assertEquals(-9223372036854775807L, ((UnseekableSeekTable) manager.createSeekTable()).durationUs);
        // apply unwraps a ValueSupplier by calling it; any other argument fails with
        // ClassCastException.
        assertEquals("value", manager.apply((ValueSupplier) () -> "value"));
        assertThrows(ClassCastException.class, () -> manager.apply("not a ValueSupplier"));

        // The remaining callbacks are accepted and ignored: onOpenSubMenu answers false, read
        // reports -1 for any source, and the lost-event hooks take null arguments without
        // throwing.
        assertFalse(manager.onOpenSubMenu(null));
        manager.onCloseMenu(null, true);
        assertEquals(-1L, manager.read(new extractor.ExtractorSource() {}));
        manager.startSeek(10L);
        manager.recordLostEvent(null, io.sentry.DataCategory.Error);
        manager.recordLostEvent(io.sentry.clientreport.DiscardReason.NETWORK_ERROR, io.sentry.DataCategory.Error, 2L);
        manager.recordLostEnvelope(null, null);
        manager.recordLostEnvelopeItem(null, null);
        l_2 envelope = new l_2(7, false);
        // attachReportToEnvelope returns the same envelope object it was given.
        assertSame(envelope, manager.attachReportToEnvelope(envelope));
        // A raw message in the standard codec ("hi") is decoded and left unanswered.
        ByteBuffer message = ByteBuffer.wrap(new byte[] {7, 2, 'h', 'i'});
        // Any reply fails the test, and the drained buffer confirms that all four bytes were read.
        manager.onMessage(message, reply -> { throw new AssertionError("answered"); });
        assertFalse(message.hasRemaining());
    }
}
