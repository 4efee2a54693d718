// Stand-in for Media3's DefaultExtractorsFactory.
package extractor;

import androidx.datastore.preferences.protobuf.NumbersAndEbml;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import kotlin.Triple;

/**
 * Stand-in for Media3's DefaultExtractorsFactory. It knows one container, Matroska/WebM, and
 * reads only its header: the duration (Info) and the tracks (Tracks), up to the first Cluster.
 * It decodes nothing.
 */
public final class DefaultExtractors {
    /** What a container header tells. */
    public static final class Header {
        public long durationUs = -9223372036854775807L;
        public final List<common.Format> formats = new ArrayList<>();
        /** The track type of each format: 1 audio, 2 video, 3 text. */
        public final List<Integer> types = new ArrayList<>();
    }

    /** Stand-in for UnrecognizedInputFormatException. */
    public static final class UnrecognizedFormat extends IOException {
        UnrecognizedFormat() {
            super("None of the available extractors (MatroskaExtractor) could read the stream.");
        }
    }

    /** Reads the header from the bytes read so far; null while it needs more of them. */
    public Header readHeader(byte[] b, boolean endOfInput) throws IOException {
        int length = b.length;
        Triple<Long, Long, Integer> ebml = NumbersAndEbml.readElementHeader(0, b);
        if (ebml == null || ebml.getFirst() != 0x1A45DFA3L || ebml.getSecond() == null) {
            if (ebml == null && !endOfInput && length < 12) return null;
            throw new UnrecognizedFormat();
        }
        int pos = ebml.getThird() + ebml.getSecond().intValue();
        Triple<Long, Long, Integer> segment = NumbersAndEbml.readElementHeader(pos, b);
        if (segment == null || pos + 12 > length) {
            if (endOfInput) throw new UnrecognizedFormat();
            return null;
        }
        if (segment.getFirst() != 0x18538067L) throw new UnrecognizedFormat();
        pos += segment.getThird();
        long segmentEnd = segment.getSecond() == null ? Long.MAX_VALUE : pos + segment.getSecond();
        Header header = new Header();
        while (pos < Math.min(length, segmentEnd)) {
            Triple<Long, Long, Integer> child = NumbersAndEbml.readElementHeader(pos, b);
            if (child == null) break;
            long id = child.getFirst();
            if (id == 0x1F43B675L || child.getSecond() == null) return header;
            int start = pos + child.getThird();
            long end = start + child.getSecond();
            if ((id == 0x1549A966L || id == 0x1654AE6BL) && end > length) break;
            if (id == 0x1549A966L) readInfo(b, start, (int) end, header);
            if (id == 0x1654AE6BL) {
                NumbersAndEbml.forEachChild(b, start, (int) end, (entryId, s, e) -> {
                    if ((Long) entryId == 0xAEL) readTrack(b, (Integer) s, (Integer) e, header);
                    return null;
                });
            }
            pos = (int) Math.min(end, Integer.MAX_VALUE);
        }
        return endOfInput || pos >= segmentEnd ? header : null;
    }

    private static void readInfo(byte[] b, int start, int end, Header header) {
        long[] scale = {1000000L};
        double[] duration = {-1};
        NumbersAndEbml.forEachChild(b, start, end, (id, s, e) -> {
            if ((Long) id == 0x2AD7B1L) scale[0] = uint(b, (Integer) s, (Integer) e);
            if ((Long) id == 0x4489L) duration[0] = flt(b, (Integer) s, (Integer) e);
            return null;
        });
        if (duration[0] >= 0) header.durationUs = (long) (duration[0] * scale[0] / 1000.0);
    }

    private static void readTrack(byte[] b, int start, int end, Header header) {
        common.Format f = new common.Format();
        int[] type = {0};
        long[] flags = {1, 0};
        f.language = "eng";
        NumbersAndEbml.forEachChild(b, start, end, (idObject, so, eo) -> {
            long id = (Long) idObject;
            int s = (Integer) so, e = (Integer) eo;
            if (id == 0x83L) type[0] = (int) uint(b, s, e);
            else if (id == 0x86L) f.sampleMimeType = mime(str(b, s, e));
            else if (id == 0x536EL) f.label = str(b, s, e);
            else if (id == 0x22B59CL) f.language = str(b, s, e);
            else if (id == 0x88L) flags[0] = uint(b, s, e);
            else if (id == 0x55AAL) flags[1] = uint(b, s, e);
            else readProperties(b, id, s, e, f);
            return null;
        });
        int trackType = type[0] == 1 ? 2 : type[0] == 2 ? 1 : type[0] == 0x11 ? 3 : 0;
        if (trackType == 0 || f.sampleMimeType == null) return;
        f.selectionFlags = (flags[0] != 0 ? 1 : 0) | (flags[1] != 0 ? 2 : 0);
        header.formats.add(f);
        header.types.add(trackType);
    }

    /** The video, audio and colour properties, nested elements included. */
    private static void readProperties(byte[] b, long id, int s, int e, common.Format f) {
        // Any other element is ignored, CodecPrivate among them, so initializationData stays empty
        // where Media3 fills it.
        if (id == 0xB0L) f.width = (int) uint(b, s, e);
        else if (id == 0xBAL) f.height = (int) uint(b, s, e);
        else if (id == 0x9FL) f.channelCount = (int) uint(b, s, e);
        else if (id == 0xB5L) f.sampleRate = (int) flt(b, s, e);
        else if (id == 0x55BAL) f.colorInfo.colorTransfer = uint(b, s, e) == 16 ? 6 : uint(b, s, e) == 18 ? 7 : 3;
        else if (id == 0x55BBL) f.colorInfo.colorSpace = uint(b, s, e) == 9 ? 6 : 1;
        else if (id == 0x55D0L) f.colorInfo.hdrStaticInfo = new byte[25];
        else if (id == 0xE0L || id == 0xE1L || id == 0x55B0L) {
            if (id == 0x55B0L) f.colorInfo = new common.ColorInfo();
            NumbersAndEbml.forEachChild(b, s, e, (sub, ss, se) -> {
                readProperties(b, (Long) sub, (Integer) ss, (Integer) se, f);
                return null;
            });
        }
    }

    /**
     * This knows fewer codec IDs than Media3's Matroska reader; any other ID gives null, and
     * readTrack then drops the track.
     */
    private static String mime(String codecId) {
        switch (codecId) {
            case "V_MPEG4/ISO/AVC": return "video/avc";
            case "V_MPEGH/ISO/HEVC": return "video/hevc";
            case "V_VP9": return "video/x-vnd.on2.vp9";
            case "V_AV1": return "video/av01";
            case "A_AAC": return "audio/mp4a-latm";
            case "A_AC3": return "audio/ac3";
            case "A_EAC3": return "audio/eac3";
            case "A_OPUS": return "audio/opus";
            case "A_MPEG/L3": return "audio/mpeg";
            case "A_PCM/INT/LIT": return "audio/raw";
            case "S_TEXT/UTF8": return "application/x-subrip";
            case "S_TEXT/ASS": return "text/x-ssa";
            case "S_TEXT/WEBVTT": return "text/vtt";
            default: return null;
        }
    }

    private static long uint(byte[] b, int s, int e) {
        long v = 0;
        for (int i = s; i < e; i++) v = (v << 8) | (b[i] & 0xff);
        return v;
    }

    private static double flt(byte[] b, int s, int e) {
        ByteBuffer buffer = ByteBuffer.wrap(b, s, e - s);
        return e - s == 4 ? buffer.getFloat() : e - s == 8 ? buffer.getDouble() : 0;
    }

    private static String str(byte[] b, int s, int e) {
        while (e > s && b[e - 1] == 0) e--;
        return new String(b, s, e - s, java.nio.charset.StandardCharsets.UTF_8);
    }
}
