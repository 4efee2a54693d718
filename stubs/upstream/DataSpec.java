// Stand-in for Media3's DataSpec: a = uri, e = position, f = length (-1 unknown).
package upstream;

import android.net.Uri;

public final class DataSpec {
    public final Uri a;
    public final long e;
    public final long f;

    public DataSpec(Uri a, long e, long f) {
        this.a = a;
        this.e = e;
        this.f = f;
    }

    /** subrange: the same data from offset bytes further on. */
    public DataSpec a(long offset) {
        return new DataSpec(a, e + offset, f == -1 ? -1 : f - offset);
    }
}
