// Stand-in for Media3's DataSpec: uri, position and length (-1 unknown).
package upstream;

import android.net.Uri;

public final class DataSpec {
    public final Uri uri;
    public final long position;
    public final long length;

    public DataSpec(Uri uri, long position, long length) {
        this.uri = uri;
        this.position = position;
        this.length = length;
    }

    /** The same data from offset bytes further on. */
    public DataSpec subrange(long offset) {
        return new DataSpec(uri, position + offset, length == -1 ? -1 : length - offset);
    }
}
