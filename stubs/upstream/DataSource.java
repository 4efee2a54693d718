// Stand-in for Media3's DataSource: l = addTransferListener, n = open, h = getResponseHeaders, o = getUri.
package upstream;

import android.net.Uri;

import java.io.IOException;
import java.util.Map;

public interface DataSource {
    /** Stand-in for DataSource.Factory. */
    interface Factory {
        DataSource createDataSource();
    }

    void l(TransferListener transferListener);

    /** Opens the source; returns the length from the spec's position, or -1 when unknown. */
    long n(DataSpec dataSpec) throws IOException;

    /** Reads up to length bytes; -1 at the end of the data. */
    int read(byte[] buffer, int offset, int length) throws IOException;

    void close() throws IOException;

    Map h();

    Uri o();
}
