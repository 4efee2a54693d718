// Stand-in for the Flutter embedding's standard codec (messages travel as Java objects here; decodeMessage reads
// the standard binary form for a raw-message handler).
package io.flutter.plugin.common;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StandardMessageCodec implements MessageCodec<Object> {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();

    public Object decodeMessage(ByteBuffer message) {
        if (message == null) return null;
        message.order(ByteOrder.nativeOrder());
        Object value = readValue(message);
        if (message.hasRemaining()) throw new IllegalArgumentException("Message corrupted");
        return value;
    }

    private static int readSize(ByteBuffer b) {
        int v = b.get() & 0xff;
        return v < 254 ? v : v == 254 ? b.getChar() : b.getInt();
    }

    private static byte[] readBytes(ByteBuffer b) {
        byte[] out = new byte[readSize(b)];
        b.get(out);
        return out;
    }

    private static void align(ByteBuffer b, int n) {
        int mod = b.position() % n;
        if (mod != 0) b.position(b.position() + n - mod);
    }

    /**
     * This is private and static with a fixed set of types, so a subclass cannot read extra types
     * as Flutter's codec allows through its protected readValueOfType, and any other type byte
     * throws.
     */
    private static Object readValue(ByteBuffer b) {
        if (!b.hasRemaining()) throw new IllegalArgumentException("Message corrupted");
        int type = b.get();
        switch (type) {
            case 0: return null;
            case 1: return true;
            case 2: return false;
            case 3: return b.getInt();
            case 4: return b.getLong();
            case 5: return new BigInteger(new String(readBytes(b), StandardCharsets.UTF_8), 16);
            case 6: align(b, 8); return b.getDouble();
            case 7: return new String(readBytes(b), StandardCharsets.UTF_8);
            case 8: return readBytes(b);
            case 9: { int n = readSize(b); align(b, 4); int[] a = new int[n]; b.asIntBuffer().get(a); b.position(b.position() + 4 * n); return a; }
            case 10: { int n = readSize(b); align(b, 8); long[] a = new long[n]; b.asLongBuffer().get(a); b.position(b.position() + 8 * n); return a; }
            case 11: { int n = readSize(b); align(b, 8); double[] a = new double[n]; b.asDoubleBuffer().get(a); b.position(b.position() + 8 * n); return a; }
            case 12: { int n = readSize(b); List<Object> l = new ArrayList<>(n); for (int i = 0; i < n; i++) l.add(readValue(b)); return l; }
            case 13: { int n = readSize(b); Map<Object, Object> m = new HashMap<>(); for (int i = 0; i < n; i++) m.put(readValue(b), readValue(b)); return m; }
            case 14: { int n = readSize(b); align(b, 4); float[] a = new float[n]; b.asFloatBuffer().get(a); b.position(b.position() + 4 * n); return a; }
            default: throw new IllegalArgumentException("Message corrupted");
        }
    }
}
