package androidx.datastore.preferences.protobuf;

import kotlin.Triple;
import kotlin.jvm.functions.Function3;

/**
 * The app's numeric helpers and its EBML (Matroska) element reader.
 */
public final class NumbersAndEbml {
    private NumbersAndEbml() {
    }

    /** Clamps value into [min, max] (every caller has min <= max). */
    public static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(value, max));
    }

    /** A surface scale made safe: 1.0 (not scaled) for a value that is not finite, else within [0.5, 3.0]. */
    public static float surfaceScale(float scale) {
        if (Float.isNaN(scale) || Float.isInfinite(scale)) {
            return 1.0f;
        }
        return Math.max(0.5f, Math.min(scale, 3.0f));
    }

    /**
     * Reads the EBML element header at offset: (id with its marker bits, data size or null when
     * the size is unknown, header length). Null when the bytes run out or the header is invalid.
     */
    public static Triple<Long, Long, Integer> readElementHeader(int offset, byte[] bytes) {
        if (offset < 0 || offset >= bytes.length) {
            return null;
        }
        int first = bytes[offset] & 0xff;
        int idLength = Integer.numberOfLeadingZeros(first) - 24 + 1;
        if (first == 0 || idLength > 4 || offset + idLength > bytes.length) {
            return null;
        }
        long id = 0;
        for (int i = 0; i < idLength; i++) {
            id = (id << 8) | (bytes[offset + i] & 0xff);
        }
        int sizeOffset = offset + idLength;
        if (sizeOffset >= bytes.length) {
            return null;
        }
        int sizeFirst = bytes[sizeOffset] & 0xff;
        if (sizeFirst == 0) {
            return null;
        }
        int sizeLength = Integer.numberOfLeadingZeros(sizeFirst) - 24 + 1;
        if (sizeOffset + sizeLength > bytes.length) {
            return null;
        }
        long size = sizeFirst & (0xff >> sizeLength);
        boolean allOnes = size == (0xff >> sizeLength);
        for (int i = 1; i < sizeLength; i++) {
            int b = bytes[sizeOffset + i] & 0xff;
            allOnes &= b == 0xff;
            size = (size << 8) | b;
        }
        return new Triple<>(id, allOnes ? null : size, idLength + sizeLength);
    }

    /**
     * Walks the child elements in [start, end), calling handler with (id, data start, data end);
     * it stops at an element of unknown size or one that runs past end.
     */
    public static void forEachChild(byte[] bytes, int start, int end, Function3<Object, Object, Object, Object> handler) {
        int position = start;
        while (position < end) {
            Triple<Long, Long, Integer> header = readElementHeader(position, bytes);
            if (header == null || header.getSecond() == null) {
                return;
            }
            long dataStart = position + header.getThird();
            long dataEnd = dataStart + header.getSecond();
            if (dataEnd > end) {
                return;
            }
            handler.invoke(header.getFirst(), (int) dataStart, (int) dataEnd);
            position = (int) dataEnd;
        }
    }

    /** Collects the chapter atoms among the children in [start, end), nested ones included. */
    public static void collectChapterAtoms(byte[] bytes, int start, int end, java.util.ArrayList results) {
        forEachChild(bytes, start, end, new app.media.audio.EbmlElementHandler(bytes, results, 1));
    }
}
