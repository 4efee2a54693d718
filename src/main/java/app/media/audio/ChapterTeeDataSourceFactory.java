package app.media.audio;

import android.net.Uri;

import java.io.IOException;
import java.util.Map;

/**
 * The player's chapter tee. Its sources pass every read on and feed the bytes at their
 * absolute offsets to the MatroskaChapterExtractor, which parses under its own monitor. Bytes it
 * already has are skipped; a read that starts past them (a seek) ends the scan. A source opened
 * before the extractor's last reset (readState) feeds nothing.
 */
public final class ChapterTeeDataSourceFactory implements upstream.DataSource.Factory {
    public final upstream.DataSource.Factory upstream;
    public final MatroskaChapterExtractor extractor;

    public ChapterTeeDataSourceFactory(upstream.DataSource.Factory upstream, int kind, MatroskaChapterExtractor extractor) {
        this.upstream = upstream;
        this.extractor = extractor;
    }

    @Override
    public upstream.DataSource createDataSource() {
        return new Tee(upstream.createDataSource());
    }

    final class Tee implements upstream.DataSource {
        private final upstream.DataSource source;
        private int session;
        private long position;

        Tee(upstream.DataSource source) {
            this.source = source;
        }

        @Override
        public void addTransferListener(upstream.TransferListener transferListener) {
            source.addTransferListener(transferListener);
        }

        @Override
        public long open(upstream.DataSpec dataSpec) throws IOException {
            session = extractor.readState;
            position = dataSpec.position;
            return source.open(dataSpec);
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            int read = source.read(buffer, offset, length);
            if (read > 0) {
                feed(buffer, offset, read);
                position += read;
            }
            return read;
        }

        private void feed(byte[] buffer, int offset, int read) {
            MatroskaChapterExtractor x = extractor;
            synchronized (x) {
                if (x.done || x.readState != session) return;
                long expected = x.bufferOffset + x.buffer.size();
                if (position > expected) {
                    x.finish(kotlin.collections.CollectionsKt.emptyList());
                    return;
                }
                int skip = (int) Math.min(read, expected - position);
                if (skip == read) return;
                x.buffer.write(buffer, offset + skip, read - skip);
                x.parse();
            }
        }

        @Override
        public void close() throws IOException {
            source.close();
        }

        @Override
        public Map getResponseHeaders() {
            return source.getResponseHeaders();
        }

        @Override
        public Uri getUri() {
            return source.getUri();
        }
    }
}
