// Stand-in for Media3's DataSpec: a = uri, e = position, f = length (-1 unknown).
package j0;

import android.net.Uri;

public final class k_2 {
    public final Uri a;
    public final long e;
    public final long f;

    public k_2(Uri a, long e, long f) {
        this.a = a;
        this.e = e;
        this.f = f;
    }

    /** subrange: the same data from offset bytes further on. */
    public k_2 a(long offset) {
        return new k_2(a, e + offset, f == -1 ? -1 : f - offset);
    }
}
