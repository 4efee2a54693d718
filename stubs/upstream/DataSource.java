// Stand-in for Media3's DataSource.
package upstream;

import android.net.Uri;

import java.io.IOException;
import java.util.Map;

public interface DataSource {
    /** Stand-in for DataSource.Factory. */
    interface Factory {
        DataSource createDataSource();
    }

    void addTransferListener(TransferListener transferListener);

    /** Opens the source; returns the length from the spec's position, or -1 when unknown. */
    long open(DataSpec dataSpec) throws IOException;

    /** Reads up to length bytes; -1 at the end of the data. */
    int read(byte[] buffer, int offset, int length) throws IOException;

    void close() throws IOException;

    Map getResponseHeaders();

    Uri getUri();
}
