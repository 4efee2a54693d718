// Stand-in for the Cast SDK's RemoteMediaClient, playing the TV's receiver as well. load() is accepted at once
// (success Status); the receiver then fetches the content URL over HTTP on a background thread, as a TV would,
// connecting only to this machine (loopback or one of its interface addresses), and reports PLAYING when the
// answer is media (2xx and a media or playlist type, or a media or playlist body), else IDLE with reason ERROR.
// play, pause, seek and stop change its state; the position runs with SystemClock while playing; the duration is
// known for a playlist with #EXT-X-ENDLIST (sum of its EXTINF), else 0; a known duration ends in IDLE/FINISHED.
// While playing a playlist it fetches its entries in turn; one it cannot get ends playback in IDLE/ERROR.
// Results and status updates reach their callbacks on the main looper, while the session is connected.
package com.google.android.gms.cast.framework.media;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaSeekOptions;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RemoteMediaClient {
    private static final Pattern EXTINF = Pattern.compile("#EXTINF:([0-9.]+)");
    private final Session session;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Callback> callbacks = new CopyOnWriteArrayList<>();
    private final Runnable finish = () -> set(MediaStatus.PLAYER_STATE_IDLE, MediaStatus.IDLE_REASON_FINISHED);
    private MediaStatus status;
    private long position;
    private long since;
    private long duration;
    private int loads;

    public RemoteMediaClient(Session session) {
        this.session = session;
    }

    public abstract static class Callback {
        public void onStatusUpdated() {
        }
    }

    public interface MediaChannelResult extends Result {
    }

    public void registerCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void unregisterCallback(Callback callback) {
        callbacks.remove(callback);
    }

    /**
     * The Cast SDK's result waits for the receiver's answer to the load. Here success is reported
     * before the content is even fetched, so a load that fails shows only as a later IDLE status
     * with reason ERROR.
     */
    public PendingResult<MediaChannelResult> load(MediaLoadRequestData request) {
        int load = ++loads;
        Accepted accepted = new Accepted();
        main.post(() -> {
            if (accepted.callback != null) accepted.callback.onResult(accepted);
            new Thread(() -> fetch(request, load), "CastReceiver").start();
        });
        return accepted;
    }

    private void fetch(MediaLoadRequestData request, int load) {
        long length = 0;
        boolean media;
        List<URL> entries = new ArrayList<>();
        try {
            URL url = new URL(request.getMediaInfo().getContentId());
            HttpURLConnection c = open(url);
            for (int hop = 0; hop < 5 && c.getResponseCode() / 100 == 3 && c.getHeaderField("Location") != null; hop++) {
                url = new URL(url, c.getHeaderField("Location"));
                c.disconnect();
                c = open(url);
            }
            byte[] head = new byte[65536];
            int n = 0;
            if (c.getResponseCode() / 100 == 2) {
                try (InputStream in = c.getInputStream()) {
                    for (int r; n < head.length && (r = in.read(head, n, head.length - n)) > 0; ) n += r;
                }
            }
            c.disconnect();
            String type = String.valueOf(c.getContentType()).toLowerCase(Locale.ROOT);
            String body = new String(head, 0, n, StandardCharsets.ISO_8859_1);
            media = n > 0 && (type.startsWith("video/") || type.startsWith("audio/") || type.contains("mpegurl")
                    || body.startsWith("#EXTM3U") || (n > 188 && head[0] == 0x47 && head[188] == 0x47)
                    || body.startsWith("ftyp", 4) || body.startsWith("\u001aE\u00df\u00a3"));
            if (body.startsWith("#EXTM3U") && body.contains("#EXT-X-ENDLIST")) {
                double seconds = 0;
                for (Matcher m = EXTINF.matcher(body); m.find(); ) seconds += Double.parseDouble(m.group(1));
                length = Math.round(seconds * 1000);
            }
            if (body.startsWith("#EXTM3U")) {
                for (String line : body.split("\n")) if (!line.isBlank() && !line.startsWith("#")) entries.add(new URL(url, line.trim()));
            }
        } catch (IOException | RuntimeException e) {
            media = false;
        }
        boolean playable = media;
        long known = length;
        main.post(() -> {
            if (load != loads) return;
            duration = known;
            position = Math.max(0, request.getCurrentTime());
            status = new MediaStatus(request.getMediaInfo(), MediaStatus.PLAYER_STATE_IDLE, MediaStatus.IDLE_REASON_NONE);
            if (!playable) {
                set(MediaStatus.PLAYER_STATE_IDLE, MediaStatus.IDLE_REASON_ERROR);
            } else {
                set(Boolean.FALSE.equals(request.getAutoplay()) ? MediaStatus.PLAYER_STATE_PAUSED : MediaStatus.PLAYER_STATE_PLAYING, 0);
                if (!entries.isEmpty()) new Thread(() -> play(entries, load), "CastReceiver").start();
            }
        });
    }

    private void play(List<URL> entries, int load) {
        for (URL entry : entries) {
            try {
                HttpURLConnection c = open(entry);
                if (c.getResponseCode() / 100 != 2) throw new IOException("HTTP " + c.getResponseCode());
                try (InputStream in = c.getInputStream()) {
                    in.transferTo(OutputStream.nullOutputStream());
                }
                c.disconnect();
            } catch (IOException | RuntimeException e) {
                main.post(() -> {
                    if (load == loads && active()) set(MediaStatus.PLAYER_STATE_IDLE, MediaStatus.IDLE_REASON_ERROR);
                });
                return;
            }
        }
    }

    private static HttpURLConnection open(URL url) throws IOException {
        InetAddress address = InetAddress.getByName(url.getHost());
        // A real receiver fetches from any host it can reach; this one fails the load for any
        // address that is not loopback, wildcard or one of this machine's interfaces.
        if (!address.isLoopbackAddress() && !address.isAnyLocalAddress() && NetworkInterface.getByInetAddress(address) == null) {
            throw new IOException("The receiver only reaches this machine, not " + url.getHost());
        }
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setInstanceFollowRedirects(false);
        c.setConnectTimeout(8000);
        c.setReadTimeout(15000);
        return c;
    }

    /** Moves the player to a new state from the current position and tells the callbacks. */
    private void set(int state, int idleReason) {
        position = getApproximateStreamPosition();
        since = SystemClock.elapsedRealtime();
        status = new MediaStatus(status.getMediaInfo(), state, idleReason);
        main.removeCallbacks(finish);
        if (state == MediaStatus.PLAYER_STATE_PLAYING && duration > 0) main.postDelayed(finish, duration - position);
        main.post(() -> {
            if (!session.isConnected()) return;
            for (Callback c : callbacks) c.onStatusUpdated();
        });
    }

    private boolean active() {
        return status != null && status.getPlayerState() != MediaStatus.PLAYER_STATE_IDLE;
    }

    /**
     * Returns nothing, where the SDK's play, pause, seek and stop each give a PendingResult.
     * Before a load or while idle, the call is dropped without a status update.
     */
    public void play() {
        if (active()) set(MediaStatus.PLAYER_STATE_PLAYING, 0);
    }

    public void pause() {
        if (active()) set(MediaStatus.PLAYER_STATE_PAUSED, 0);
    }

    public void seek(MediaSeekOptions options) {
        if (!active()) return;
        position = Math.max(0, options.getPosition());
        since = SystemClock.elapsedRealtime();
        set(status.getPlayerState(), 0);
    }

    public void stop() {
        if (active()) set(MediaStatus.PLAYER_STATE_IDLE, MediaStatus.IDLE_REASON_CANCELED);
    }

    public MediaStatus getMediaStatus() {
        return status;
    }

    public int getPlayerState() {
        return status == null ? 0 : status.getPlayerState();
    }

    public int getIdleReason() {
        return status == null ? 0 : status.getIdleReason();
    }

    public boolean isPlaying() {
        return getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING;
    }

    public long getApproximateStreamPosition() {
        long p = position + (isPlaying() ? SystemClock.elapsedRealtime() - since : 0);
        return duration > 0 ? Math.min(p, duration) : p;
    }

    public long getStreamDuration() {
        return duration;
    }

    private static final class Accepted extends PendingResult<MediaChannelResult> implements MediaChannelResult {
        ResultCallback<? super MediaChannelResult> callback;

        @Override
        public void setResultCallback(ResultCallback<? super MediaChannelResult> callback) {
            this.callback = callback;
        }

        @Override
        public Status getStatus() {
            return new Status(0, null);
        }
    }
}
