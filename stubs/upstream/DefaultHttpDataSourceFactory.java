// Stand-in for Media3's DefaultHttpDataSource.Factory (user agent, cross-protocol redirects allowed, transfer listener): its sources read http(s) through HttpURLConnection.
package upstream;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public final class DefaultHttpDataSourceFactory implements DataSource.Factory {
    public String userAgent;
    /**
     * Never read here, so HttpURLConnection's own redirects apply and http-https hops are not
     * followed; Media3 follows them when true.
     */
    public boolean allowCrossProtocolRedirects;
    public TransferListener transferListener;

    @Override
    public DataSource createDataSource() {
        Source source = new Source();
        if (transferListener != null) source.addTransferListener(transferListener);
        return source;
    }

    /** Stand-in for DefaultHttpDataSource. */
    public final class Source implements DataSource {
        private TransferListener listener;
        private HttpURLConnection connection;
        private InputStream in;
        private DataSpec spec;

        @Override
        public void addTransferListener(TransferListener transferListener) {
            listener = transferListener;
        }

        @Override
        public long open(DataSpec dataSpec) throws IOException {
            String scheme = dataSpec.uri.getScheme();
            if (!"http".equals(scheme) && !"https".equals(scheme)) throw new IOException("Unsupported scheme: " + scheme);
            spec = dataSpec;
            HttpURLConnection c = (HttpURLConnection) new URL(dataSpec.uri.toString()).openConnection();
            connection = c;
            c.setConnectTimeout(8000);
            c.setReadTimeout(8000);
            if (userAgent != null) c.setRequestProperty("User-Agent", userAgent);
            if (dataSpec.position != 0 || dataSpec.length != -1) {
                c.setRequestProperty("Range", "bytes=" + dataSpec.position + "-" + (dataSpec.length == -1 ? "" : dataSpec.position + dataSpec.length - 1));
            }
            int code = c.getResponseCode();
            if (code < 200 || code > 299) {
                c.disconnect();
                // Plain IOException here; Media3 throws an InvalidResponseCodeException carrying
                // the code and headers.
                throw new IOException("Response code: " + code);
            }
            in = c.getInputStream();
            long contentLength = c.getContentLengthLong();
            long skip = code == 200 ? dataSpec.position : 0;
            for (long left = skip; left > 0; ) {
                long skipped = in.skip(left);
                if (skipped <= 0) throw new IOException("Position out of range");
                left -= skipped;
            }
            if (listener != null) listener.onTransferStart(this, dataSpec, true);
            if (dataSpec.length != -1) return dataSpec.length;
            return contentLength == -1 ? -1 : contentLength - skip;
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            if (length == 0) return 0;
            // No cap at the spec's length: if the server ignores Range (code 200), reads run past
            // it, where Media3 stops.
            int read = in.read(buffer, offset, length);
            if (read > 0 && listener != null) listener.onBytesTransferred(this, spec, true, read);
            return read;
        }

        @Override
        public void close() throws IOException {
            if (connection == null) return;
            try {
                if (in != null) in.close();
            } finally {
                connection.disconnect();
                connection = null;
                in = null;
                if (listener != null) listener.onTransferEnd(this, spec, true);
            }
        }

        @Override
        public Map getResponseHeaders() {
            return connection == null ? java.util.Collections.emptyMap() : connection.getHeaderFields();
        }

        @Override
        public Uri getUri() {
            return connection == null ? null : Uri.parse(connection.getURL().toString());
        }
    }
}
