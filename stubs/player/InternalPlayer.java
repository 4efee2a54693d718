// Stand-in for Media3's ExoPlayerImplInternal.
package player;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

/**
 * Stand-in for Media3's ExoPlayerImplInternal. Its playback thread takes the messages 7 (release)
 * and 20 (remove sources); a loader thread reads the current source start to end through its
 * data source, in reads of 4 KiB, and reports to the player on the application thread: the
 * container header, then the end of the load or its error. A newer load, a stop or a message
 * ends the older load at its next read.
 */
public final class InternalPlayer implements Handler.Callback {
    public final Looper playbackThread;
    public final util.HandlerWrapper handler;
    public final long releaseTimeoutMs = 500;
    public volatile boolean released;
    final AtomicInteger loadToken = new AtomicInteger();
    private final PlayerState player;
    private final HandlerThread thread;

    InternalPlayer(PlayerState player) {
        this.player = player;
        thread = new HandlerThread("ExoPlayer:Playback", -16);
        thread.start();
        playbackThread = thread.getLooper();
        handler = new util.HandlerWrapper(new Handler(playbackThread, this));
    }

    @Override
    public boolean handleMessage(Message msg) {
        loadToken.incrementAndGet();
        if (msg.what == 7) {
            synchronized (this) {
                released = true;
                notifyAll();
            }
            thread.quit();
        }
        return true;
    }

    /** Waits (on this monitor, which the caller holds) until the condition holds or the time is up. */
    public void waitUninterruptibly(Supplier<Object> condition, long timeoutMs) {
        long deadline = System.nanoTime() / 1000000 + timeoutMs;
        boolean interrupted = false;
        long remaining = timeoutMs;
        while (!Boolean.TRUE.equals(condition.get()) && remaining > 0) {
            try {
                wait(remaining);
            } catch (InterruptedException e) {
                interrupted = true;
            }
            remaining = deadline - System.nanoTime() / 1000000;
        }
        if (interrupted) Thread.currentThread().interrupt();
    }

    /** The window of the first period after the old one that the new timeline still has, or -1. */
    public static int resolveSubsequentPeriod(common.Window window, common.Period period, int repeatMode, boolean shuffle,
                                              Object oldPeriodUid, common.Timeline oldTimeline, common.Timeline newTimeline) {
        int oldIndex = oldTimeline.indexOfPeriod(oldPeriodUid);
        for (int i = oldIndex + 1; oldIndex != -1 && i < oldTimeline.getWindowCount(); i++) {
            int newIndex = newTimeline.indexOfPeriod(oldTimeline.getPeriod(i, period, true).uid);
            if (newIndex != -1) return newTimeline.getPeriod(newIndex, period, false).windowIndex;
        }
        return -1;
    }

    /** Starts loading the source; returns the load's token. */
    int load(source.ProgressiveSource source) {
        int token = loadToken.incrementAndGet();
        Thread loader = new Thread(() -> read(source, token), "ExoPlayer:Loader:ProgressiveMediaPeriod");
        loader.setDaemon(true);
        loader.start();
        return token;
    }

    void cancelLoad() {
        loadToken.incrementAndGet();
    }

    private void read(source.ProgressiveSource source, int token) {
        Handler app = player.updateHandler.handler;
        upstream.DataSource dataSource = source.dataSourceFactory.createDataSource();
        upstream.DataSpec dataSpec = new upstream.DataSpec(source.mediaItem.localConfiguration.uri, 0, -1);
        long start = SystemClock.elapsedRealtime();
        long loaded = 0;
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        boolean headerRead = false;
        try {
            long length = dataSource.open(dataSpec);
            byte[] buffer = new byte[4096];
            int read = 0;
            while (loadToken.get() == token && (read = dataSource.read(buffer, 0, buffer.length)) != -1) {
                loaded += read;
                if (headerRead) continue;
                head.write(buffer, 0, read);
                extractor.DefaultExtractors.Header header = source.extractorFactory.readHeader(head.toByteArray(), false);
                if (header != null) {
                    headerRead = true;
                    app.post(() -> player.onHeader(token, source, header, length));
                }
            }
            if (!headerRead && read == -1) {
                extractor.DefaultExtractors.Header header = source.extractorFactory.readHeader(head.toByteArray(), true);
                app.post(() -> player.onHeader(token, source, header, length));
            }
            source.LoadEventInfo info = new source.LoadEventInfo(dataSpec, dataSource.getUri(), dataSource.getResponseHeaders(), SystemClock.elapsedRealtime(), SystemClock.elapsedRealtime() - start, loaded);
            boolean canceled = read != -1;
            app.post(() -> player.onLoadEnd(token, info, canceled));
        } catch (IOException e) {
            source.LoadEventInfo info = new source.LoadEventInfo(dataSpec, dataSpec.uri, java.util.Collections.emptyMap(), SystemClock.elapsedRealtime(), SystemClock.elapsedRealtime() - start, loaded);
            app.post(() -> player.onLoadError(token, info, e));
        } finally {
            try {
                dataSource.close();
            } catch (IOException ignored) {
                // The load is over either way.
            }
        }
    }
}
