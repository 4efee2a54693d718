// Stand-in for Media3's LoadEventInfo: a data spec, b uri, c response headers, e load duration (ms), f bytes loaded; the elapsed realtime (d) is not kept.
package x0;

import android.net.Uri;

import java.util.Map;

public final class s_2 {
    public final j0.k_2 a;
    public final Uri b;
    public final Map c;
    public final long e;
    public final long f;

    public s_2(j0.k_2 a, Uri b, Map c, long d, long e, long f) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.e = e;
        this.f = f;
    }
}
