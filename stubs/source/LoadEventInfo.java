// Stand-in for Media3's LoadEventInfo; the elapsed realtime is not kept.
package source;

import android.net.Uri;

import java.util.Map;

public final class LoadEventInfo {
    public final upstream.DataSpec dataSpec;
    public final Uri uri;
    public final Map responseHeaders;
    public final long loadDurationMs;
    public final long bytesLoaded;

    /**
     * Takes no load task id, which Media3's constructor takes first.
     */
    public LoadEventInfo(upstream.DataSpec dataSpec, Uri uri, Map responseHeaders, long elapsedRealtimeMs, long loadDurationMs, long bytesLoaded) {
        this.dataSpec = dataSpec;
        this.uri = uri;
        this.responseHeaders = responseHeaders;
        this.loadDurationMs = loadDurationMs;
        this.bytesLoaded = bytesLoaded;
    }
}
