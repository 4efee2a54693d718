// Stand-in for Media3's LoadEventInfo: a data spec, b uri, c response headers, e load duration (ms), f bytes loaded; the elapsed realtime (d) is not kept.
package source;

import android.net.Uri;

import java.util.Map;

public final class LoadEventInfo {
    public final upstream.DataSpec a;
    public final Uri b;
    public final Map c;
    public final long e;
    public final long f;

    public LoadEventInfo(upstream.DataSpec a, Uri b, Map c, long d, long e, long f) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.e = e;
        this.f = f;
    }
}
