package androidx.datastore.preferences.protobuf;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class EbmlReaderTest {
    static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) out[i] = (byte) values[i];
        return out;
    }

    @Test
    public void readsElementHeaders() {
        P4.i_2 ebml = k0_2.x(0, bytes(0x1A, 0x45, 0xDF, 0xA3, 0x9F, 0));
        assertEquals(440786851L, ebml.n);
        assertEquals(31L, ebml.o);
        assertEquals(5, ebml.p);
        P4.i_2 segment = k0_2.x(0, bytes(0x18, 0x53, 0x80, 0x67, 0x01, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF));
        assertEquals(408125543L, segment.n);
        assertNull(segment.o);
        assertEquals(12, segment.p);
        assertEquals(0x200L, k0_2.x(1, bytes(0, 0x91, 0x42, 0x00, 0)).o);
        assertNull(k0_2.x(0, bytes(0x00, 0x81)));
        assertNull(k0_2.x(0, bytes(0x08, 1, 2, 3, 4, 0x81)));
        assertNull(k0_2.x(0, bytes(0x1A, 0x45)));
    }

    @Test
    public void walksChildrenWithinBounds() {
        byte[] data = bytes(0x91, 0x81, 0x07, 0x98, 0x80, 0x85, 0x82, 'a', 'b', 0x91, 0x85, 1);
        List<Object> seen = new ArrayList<>();
        k0_2.n(data, 0, data.length, (id, start, end) -> seen.add(id + "@" + start + "-" + end));
        // The last element claims 5 bytes past the end, so the walk stops before it.
        assertEquals(List.of("145@2-3", "152@5-5", "133@7-9"), seen);
    }

    @Test
    public void clampsAndScales() {
        assertEquals(2, k0_2.f(5, 0, 2));
        assertEquals(0, k0_2.f(-1, 0, 2));
        assertEquals(1.2f, k0_2.e(1.2f), 0f);
        assertEquals(1.0f, k0_2.e(Float.NaN), 0f);
        assertEquals(3.0f, k0_2.e(10f), 0f);
    }
}
