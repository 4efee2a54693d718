package app.cast

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import com.obletro.lumiere.CastProxyService
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.ServerSocket
import java.net.Socket
import java.net.URL
import java.util.Locale
import kotlin.concurrent.thread

/**
 * Local HTTP proxy for the current cast source.
 *
 * Modes, picked per source:
 *
 *  > non-TS (mp4 etc) — passthrough, forwarding range requests ([serveVideo]).
 *  > hls playlists — segment URLs rewritten to go through this proxy
 *     ([servePlaylist]).
 *  > mpeg-ts without hls — the proxy builds an hls media-playlist on the
 *     spot ([serveHlsWrapper]), pointing at /seg.ts?i=<n>, each segment cut
 *     at a keyframe rather than at a fixed byte offset. see [serveSegment].
 */
object HlsProxy {
    var serverSocket: ServerSocket? = null
    var appContext: Context? = null
    var started = false

    @Volatile
    var stopped = false

    @Volatile
    var sourceUrl: String? = null

    /** Address this proxy is reachable at; cleared by [stop]. */
    @Volatile
    var baseUrl: String? = null

    var probeStarted = false
    var isTransportStream = false
    var contentLength: Long? = null
    var durationSeconds: Double? = null
    var videoPid: Int? = null
    /** True when [videoPid] carries H.265 (0x24), whose NAL header differs from H.264's. */
    var videoIsHevc = false
    var patPacket: ByteArray? = null
    var pmtPacket: ByteArray? = null
    var segmentBytes = 0L

    /** The head read during [probeMpegTs], reused for segment 0 so it
     *  doesn't have to be fetched from upstream a second time. */
    var headBytes: ByteArray? = null

    val lock = Any()

    // Each segment is cut at a keyframe, see [serveSegment]. This map
    // remembers where in the file segment N starts, as found when segment
    // N-1 was cut or by a keyframe search; missing entries (seek/replay out
    // of order) get recomputed, which just costs extra time that one time.
    val offsetCache = LinkedHashMap<Int, Long>()

    // Per-source state that MainActivity resets when it starts a source.
    var sessionListenerRegistered = false
    var upstreamResolved = false
    var upstreamFailed = false
    var resolvedUrl: String? = null
    var contentType: String? = null
    var playlistBody: String? = null
    var playlistBaseUrl: String? = null
    var mediaPlaylistUrl: String? = null
    var lastError: String? = null
    val segmentCache = LinkedHashMap<String, ByteArray>()
    var lastSegment: ByteArray? = null
    var lastSegmentTime = 0L

    /**
     * Serves the receiver for one source, a thread per connection, until [stop]
     * closes [server]. Paths are relative to [base]'s path.
     */
    fun acceptLoop(server: ServerSocket, base: String) {
        // The probe belongs to the previous source: this one is probed afresh.
        synchronized(lock) {
            probeStarted = false
            isTransportStream = false
            durationSeconds = null
            videoPid = null
            patPacket = null
            pmtPacket = null
            headBytes = null
            segmentBytes = 0L
            synchronized(offsetCache) { offsetCache.clear() }
            redirectUrl = null
        }
        val basePath = Uri.parse(base).path ?: ""
        while (!stopped) {
            val client = try { server.accept() } catch (_: Exception) { break }
            thread(isDaemon = true, name = "SublimeCastProxyClient") {
                client.use { handle(it, base, basePath) }
            }
        }
    }

    /** Reads the request line and headers, then routes the path (query aside). */
    private fun handle(socket: Socket, base: String, basePath: String) {
        try {
            val reader = socket.getInputStream().bufferedReader(Charsets.ISO_8859_1)
            val request = reader.readLine()?.split(" ") ?: return
            var range: String? = null
            while (true) {
                val line = reader.readLine() ?: break
                if (line.isEmpty()) break
                if (line.startsWith("Range:", ignoreCase = true)) range = line.substring(6).trim()
            }
            val target = request.getOrNull(1)?.removePrefix(basePath) ?: return
            when (target.substringBefore('?')) {
                "/vod.mp4" -> serveVideo(socket, range, request[0] == "HEAD")
                "/hls.m3u8" -> serveHlsWrapper(socket, base)
                "/seg.ts" -> serveSegment(socket, target)
                "/live.m3u8" -> servePlaylist(socket, base)
                "/seg" -> Uri.parse("http://proxy$target").getQueryParameter("u")?.let { serveTsStream(socket, it) }
                    ?: writeResponse(socket, "400 Bad Request", "text/plain", "No segment".toByteArray())
                else -> writeResponse(socket, "404 Not Found", "text/plain", "Not found".toByteArray())
            }
        } catch (e: Exception) {
            Log.w("SublimeCast", "proxy request failed: $e")
        }
    }

    @JvmStatic
    fun stop() {
        val context = appContext
        if (context != null) {
            context.stopService(Intent(context, CastProxyService::class.java))
        }
        stopped = true
        sourceUrl = null
        baseUrl = null
        // Closing the socket unblocks any pending accept().
        try { serverSocket?.close() } catch (_: Exception) {}
        serverSocket = null
    }

    /**
     * Runs once per source: reads the head of the stream, decides whether
     * it is mpeg-ts, and if so measures size (via a 1-byte range request),
     * duration (pcr span between head and tail) and the segment size.
     */
    fun probeMpegTs(): Boolean {
        synchronized(lock) {
            // Later and concurrent callers get the first probe's answer, including a failed one.
            // Concurrent callers block on lock until it is ready.
            if (probeStarted) return isTransportStream
            probeStarted = true

            // Grab the head with growing reads (256KiB, 1MiB, 4MiB) until
            // two keyframes of the video PID are inside it.
            var headBytes: ByteArray? = null
            // Sizes go 256KiB, 1MiB and 4MiB. The next step, 16MiB, exceeds the 6MiB cap, so there
            // are at most three reads, and the last read is kept.
            var probeSize = 256 * 1024
            while (true) {
                if (probeSize > 6 * 1024 * 1024) {
                    this.headBytes = headBytes
                    break
                }
                val bytes = fetchRange(probeSize, 0) ?: break
                headBytes = bytes
                // Not transport stream data at all, so a larger read won't change the answer.
                if (!looksLikeTs(bytes)) break // not ts at all — no second try helps
                if (videoPid == null) scanPsiTables(bytes)
                val pid0 = videoPid
                val aligned = pid0 != null &&
                    findKeyframePacket(bytes, 0, pid0)?.let {
                        findKeyframePacket(bytes, it + 188, pid0)
                    } != null
                // Got two keyframes: good enough. If the source gave us
                // fewer bytes than asked (= the whole file), a bigger try
                // can't help either. Only an incomplete grab warrants
                // another, larger attempt.
                if (!aligned && bytes.size >= probeSize) {
                    probeSize *= 4
                    continue
                }
                this.headBytes = bytes
                break
            }

            val bytes = headBytes
            if (bytes == null || !looksLikeTs(bytes)) {
                Log.d("SublimeCast", "probe: not mpeg-ts, no HLS wrapping")
                return false
            }

            val total = sourceUrl?.let { url ->
                val conn = openFollowingRedirects(url, "bytes=0-0")
                try {
                    conn.getHeaderField("Content-Range")
                        ?.substringAfter('/', "")?.trim()?.toLongOrNull()
                } catch (_: Exception) { null } finally {
                    conn.disconnect()
                }
            }

            // duration = pcr span, not size ÷ bitrate: a stream need not
            // start at pcr 0. pcr_first from the head read above; pcr_last
            // from one more read pinned to the tail of the file.
            val firstPcr = readPcrTime(bytes, false)
            if (total == null || firstPcr == null) {
                Log.w("SublimeCast", "probe: mpeg-ts but size/pcr unknown")
                return false
            }
            // For example, total = 10,485,760 reads the last 262,144 bytes, starting at
            // 10,223,616. A file smaller than 256KiB is read whole.
            val tailSize = minOf(256L * 1024, total)
            val tail = fetchRange(tailSize.toInt(), total - tailSize)
            val lastPcr = tail?.let { readPcrTime(it, true) }

            // A tail PCR at or below the head PCR (clock wrapped or restarted) means no duration
            // can be measured, so the source is served without HLS wrapping.
            if (lastPcr == null || lastPcr <= firstPcr) {
                Log.w("SublimeCast", "probe: mpeg-ts but duration unreadable")
                return false
            }
            contentLength = total
            durationSeconds = lastPcr - firstPcr

            if (videoPid == null) scanPsiTables(bytes)
            if (videoPid == null) {
                Log.w("SublimeCast", "probe: mpeg-ts but no video PID found")
                return false
            }

            // Bytes per second = size ÷ PCR span. For example, 600,000,000 bytes over 1200 s is
            // 500,000 B/s, which targets about 3,000,000 bytes per segment.
            segmentBytes = computeSegmentSize(bytes, total / (lastPcr - firstPcr))
            isTransportStream = true
            Log.d(
                "SublimeCast",
                "probe: mpeg-ts total=$total duration=${durationSeconds}s " +
                    "videoPid=$videoPid segmentBytes=$segmentBytes " +
                    "headRead=${bytes.size} bytes"
            )
            return true
        }
    }

    /**
     * Final URL the source redirected to, cached for 20 seconds after it was
     * found so that calls for the source go straight there; if it stops
     * working, it is dropped and the redirects are followed again.
     */
    @Volatile var redirectUrl: String? = null
    @Volatile var redirectTimestamp = 0L

    /**
     * Follows up to 5 redirects by hand: HttpURLConnection doesn't follow a
     * redirect that crosses schemes on its own.
     */
    fun openFollowingRedirects(startUrl: String, range: String?): HttpURLConnection {
        // Shortcut first: if we already know where this source sent us,
        // go straight there. Only used for the source url itself.
        val cached = redirectUrl
        // The cached address is used only for sourceUrl and only within 20 s. Any non-2xx reply or
        // exception drops it and falls back to the full redirect walk.
        if (cached != null &&
            startUrl == sourceUrl &&
            System.currentTimeMillis() - redirectTimestamp < 20_000
        ) {
            try {
                val conn = openConnection(cached, range)
                if (conn.responseCode in 200..299) return conn
                conn.disconnect()
            } catch (_: Exception) {}
            redirectUrl = null // no longer true, stop trusting it
        }

        var url = startUrl
        var conn = openConnection(url, range)
        repeat(5) {
            // An unreadable status code returns the connection as is, and the caller's own
            // responseCode read then fails.
            val code = try { conn.responseCode } catch (e: Exception) { return conn }
            if (code !in 300..399) {
                // only worth caching when at least one redirect was followed.
                if (startUrl == sourceUrl && it > 0) {
                    redirectUrl = url
                    redirectTimestamp = System.currentTimeMillis()
                }
                return conn
            }
            val loc = conn.getHeaderField("Location") ?: return conn
            if (loc.isBlank()) return conn
            // A relative Location is resolved against the URL that returned it.
            url = try { URL(URL(url), loc).toString() } catch (e: Exception) { return conn }
            conn.disconnect()
            conn = openConnection(url, range)
        }
        // After 5 hops, the last connection is returned without its status code being checked
        // here.
        return conn
    }

    fun openConnection(url: String, range: String?): HttpURLConnection {
        return (URL(url).openConnection() as HttpURLConnection).apply {
            // Off because openFollowingRedirects walks redirects itself.
            instanceFollowRedirects = false
            connectTimeout = 8000
            readTimeout = 15000
            setRequestProperty("User-Agent", "VLC/3.0.18 LibVLC/3.0.18")
            setRequestProperty("Accept", "*/*")
            if (range != null) setRequestProperty("Range", range)
        }
    }

    /**
     * Streams [url] to the socket as mpeg-ts, without range handling, until
     * upstream ends or [stop] is called.
     */
    fun serveTsStream(socket: Socket, url: String) {
        val upstream = openFollowingRedirects(url, null)
        try {
            val out = BufferedOutputStream(socket.getOutputStream())
            out.write(
                ("HTTP/1.1 200 OK\r\n" +
                    "Content-Type: video/mp2t\r\n" +
                    "Access-Control-Allow-Origin: *\r\n" +
                    "Cache-Control: no-store\r\n" +
                    "Connection: close\r\n" +
                    "\r\n").toByteArray()
            )
            out.flush()

            BufferedInputStream(upstream.inputStream).use { input ->
                val buf = ByteArray(64 * 1024)
                // Checked once per buffer, so stop() ends the copy after the current read returns.
                while (!stopped) {
                    val n = input.read(buf)
                    if (n <= 0) break
                    out.write(buf, 0, n)
                }
                out.flush()
            }
        } catch (_: Exception) {
        } finally {
            upstream.disconnect()
        }
    }

    /**
     * Pass-through for non-ts media, forwarding the range request. With
     * [headOnly] only the response headers are sent.
     */
    fun serveVideo(socket: Socket, rangeHeader: String?, headOnly: Boolean) {
        val url = sourceUrl ?: return writeResponse(
            socket, "404 Not Found", "text/plain", "No source".toByteArray()
        )
        val upstream = openFollowingRedirects(url, rangeHeader)
        try {
            val code = upstream.responseCode
            if (code >= 400) {
                writeResponse(
                    socket, "$code Upstream Error", "text/plain",
                    "Upstream error $code".toByteArray()
                )
                return
            }
            val isPartial = code == 206
            val contentType = upstream.contentType ?: "video/mp4"
            val contentLength = upstream.getHeaderField("Content-Length")
            val contentRange = upstream.getHeaderField("Content-Range")
            val sb = StringBuilder()
            sb.append(if (isPartial) "HTTP/1.1 206 Partial Content\r\n" else "HTTP/1.1 200 OK\r\n")
            sb.append("Content-Type: $contentType\r\n")
            if (contentLength != null) sb.append("Content-Length: $contentLength\r\n")
            if (contentRange != null) sb.append("Content-Range: $contentRange\r\n")
            sb.append(
                "Accept-Ranges: bytes\r\n" +
                "Access-Control-Allow-Origin: *\r\n" +
                "Cache-Control: no-store\r\n" +
                "Connection: close\r\n" +
                "\r\n"
            )
            val out = BufferedOutputStream(socket.getOutputStream())
            out.write(sb.toString().toByteArray())
            out.flush()
            // For a HEAD request, the headers alone are the whole response.
            if (headOnly) return

            BufferedInputStream(upstream.inputStream).use { input ->
                val buf = ByteArray(64 * 1024)
                while (!stopped) {
                    val n = input.read(buf)
                    if (n <= 0) break
                    out.write(buf, 0, n)
                }
                out.flush()
            }
        } catch (_: Exception) {
        } finally {
            upstream.disconnect()
        }
    }

    fun fetchRange(length: Int, start: Long): ByteArray? {
        val url = sourceUrl ?: return null
        // The Range end is inclusive. For example, start 0 with length 262144 requests
        // bytes=0-262143.
        val conn = openFollowingRedirects(url, "bytes=$start-${start + length - 1}")
        return try {
            if (conn.responseCode >= 400) null
            else BufferedInputStream(conn.inputStream).use { input ->
                val out = ByteArrayOutputStream()
                val buf = ByteArray(32 * 1024)
                // The result is shorter than length when upstream ends early. It can run up to one
                // buffer past length if the server sends more than asked.
                while (out.size() < length) {
                    val n = input.read(buf)
                    if (n <= 0) break
                    out.write(buf, 0, n)
                }
                out.toByteArray()
            }
        } catch (_: Exception) {
            null
        } finally {
            conn.disconnect()
        }
    }

    /**
     * Serves the source's hls playlist with every media line resolved
     * against the playlist's final URL and routed through [base]/seg?u=.
     */
    fun servePlaylist(socket: Socket, base: String) {
        val url = sourceUrl ?: return writeResponse(
            socket, "404 Not Found", "text/plain", "No source".toByteArray()
        )
        val upstream = openFollowingRedirects(url, null)
        try {
            val text = String(BufferedInputStream(upstream.inputStream).readBytes(), Charsets.UTF_8)
            // After the manual redirect walk, this is the final playlist URL, so relative segment
            // paths resolve against the host that served it.
            val playlistUrl = upstream.url
            val sb = StringBuilder()
            for (rawLine in text.split("\n")) {
                var line = rawLine.trim()
                if (line.isEmpty()) {
                    sb.append("\n")
                    continue
                }
                if (line.startsWith("#")) {
                    sb.append(line)
                    sb.append("\n")
                    continue
                }
                try {
                    // If resolution fails, the line is encoded and proxied as written.
                    line = URL(playlistUrl, line).toString()
                } catch (_: Exception) {}
                sb.append("$base/seg?u=")
                sb.append(Uri.encode(line))
                sb.append("\n")
            }
            writeResponse(
                socket, "200 OK", "application/vnd.apple.mpegurl", sb.toString().toByteArray()
            )
        } finally {
            upstream.disconnect()
        }
    }

    /**
     * A vod hls media-playlist over a plain mpeg-ts source. The segment size
     * is whatever [probeMpegTs] settled on; every segment gets the same
     * EXTINF, the total duration divided by the segment count.
     */
    fun serveHlsWrapper(socket: Socket, base: String) {
        if (!probeMpegTs()) {
            writeResponse(
                socket, "404 Not Found", "text/plain", "Not a transport stream".toByteArray()
            )
            return
        }
        val total = contentLength ?: return
        val duration = durationSeconds ?: return
        val segBytes = segmentBytes

        // ceil: the final segment is short, not a fraction of one.
        val count = ((total + segBytes - 1) / segBytes).toInt().coerceAtLeast(1)
        val segDuration = duration / count

        val sb = StringBuilder()
        sb.append("#EXTM3U\n")
        sb.append("#EXT-X-VERSION:3\n")
        sb.append("#EXT-X-PLAYLIST-TYPE:VOD\n")
        // ceil plus a second of slack, so no EXTINF exceeds the target.
        val targetDuration = Math.ceil(segDuration).toInt() + 1
        sb.append("#EXT-X-TARGETDURATION:$targetDuration\n")
        sb.append("#EXT-X-MEDIA-SEQUENCE:0\n")

        for (i in 0 until count) {
            // Locale.US keeps the decimal point a dot in every device locale.
            sb.append(String.format(Locale.US, "#EXTINF:%.3f,\n", segDuration))
            // .ts extension so the receiver's player knows what it's
            // looking at — the query string selects the segment.
            sb.append("$base/seg.ts?i=$i\n")
        }
        sb.append("#EXT-X-ENDLIST\n")

        Log.d(
            "SublimeCast",
            "serving HLS wrapper, segments=$count segmentBytes=$segBytes"
        )
        writeResponse(
            socket, "200 OK", "application/vnd.apple.mpegurl", sb.toString().toByteArray()
        )
    }

    /**
     * Serve segment i: from where the segment starts (see [segmentStart])
     * up to the first keyframe at least [segmentBytes] further on, so each
     * segment begins on a keyframe.
     */
    fun serveSegment(socket: Socket, path: String) {
        val t0 = System.currentTimeMillis()
        // A placeholder host makes the bare path parseable, so the query can be read.
        val query = Uri.parse("http://proxy$path")
        val index = query.getQueryParameter("i")?.toIntOrNull()
        if (index == null || !probeMpegTs()) {
            writeResponse(
                socket, "404 Not Found", "text/plain", "Bad segment".toByteArray()
            )
            return
        }
        val total = contentLength ?: return
        val pid = videoPid ?: return
        val start = segmentStart(index, total, pid)
        if (start >= total) {
            writeResponse(
                socket, "404 Not Found", "text/plain", "Past end".toByteArray()
            )
            return
        }
        // Over-fetch 1MiB past the target so there's room to find the next
        // keyframe; capped at 24MiB and the end of the file.
        val fetchLen = (segmentBytes + 1_048_576).coerceAtMost(total - start)
            .coerceAtMost(24L * 1024 * 1024).toInt()
        // Segment 0 can come from the head already read during probing, as
        // long as it holds the cut point (or the whole file).
        var raw: ByteArray? = null
        if (start == 0L) {
            raw = headBytes
            // The head is handed out once. A repeated request for segment 0 fetches from upstream.
            headBytes = null
            if (raw != null) {
                if (raw.size > fetchLen) raw = raw.copyOfRange(0, fetchLen)
                // The head is kept only if it reaches a keyframe past segmentBytes or covers the
                // whole file. Otherwise, the cut below would be wrong.
                if (raw.size < total && findKeyframePacket(raw, segmentBytes.toInt(), pid) == null) raw = null
            }
        }
        if (raw == null) raw = fetchRange(fetchLen, start)

        var body: ByteArray? = null
        if (raw != null) {
            // Cut at the first keyframe AFTER segmentBytes, which makes
            // segments variable-length. If the buffer reaches the end of the
            // file, or nothing past the target is found, take the whole
            // buffer.
            val end = if (raw.size + start >= total) raw.size
                else findKeyframePacket(raw, segmentBytes.toInt(), pid) ?: raw.size
            synchronized(offsetCache) {
                // Recording where the next segment starts means sequential playback never runs the
                // keyframe search in segmentStart.
                offsetCache[index + 1] = start + end
            }
            body = raw.copyOfRange(0, end)
        }
        // Prepend the PAT and PMT to every segment after the first so each
        // one is self-describing.
        if (body != null && start != 0L) {
            val pat = patPacket
            val pmt = pmtPacket
            if (pat != null && pmt != null) {
                val out = ByteArrayOutputStream(body.size + pat.size + pmt.size)
                out.write(pat)
                out.write(pmt)
                out.write(body)
                body = out.toByteArray()
            }
        }
        val safe = body
        if (safe == null) {
            writeResponse(
                socket, "502 Bad Gateway", "text/plain", "Upstream failed".toByteArray()
            )
            return
        }
        // per-segment timing, logged for the first few and every 50th.
        if (index < 3 || index % 50 == 0) {
            Log.d("SublimeCast",
                "segment $index served start=$start bytes=${safe.size} in ${System.currentTimeMillis() - t0}ms")
        }
        writeResponse(socket, "200 OK", "video/mp2t", safe)
    }

    /**
     * 0 for segment 0, otherwise where its predecessor's cut ended (see
     * [offsetCache]). On a cache miss (receiver scrubbing, a seek) the first
     * keyframe at or after index × segmentBytes is searched for, fetching up
     * to 8MiB; if none turns up, the estimate is aligned down to a packet
     * boundary. The result is cached.
     */
    private fun segmentStart(index: Int, total: Long, pid: Int): Long {
        if (index <= 0) return 0
        synchronized(offsetCache) {
            // A hit is either the end of the previous segment's cut or an earlier search result.
            offsetCache[index]?.let { return it }
        }
        var start = (index * segmentBytes).coerceAtMost(total)
        if (start <= 0L) {
            start = 0L
        } else if (start < total) {
            // Forward scan: keep fetching 2MiB chunks from the estimate until
            // a keyframe turns up, bounded by 8MiB and the end of the file.
            val budget = 8L * 1024 * 1024
            var scanned = 0L
            var pos = start
            var found = false
            scan@ while (scanned < budget && pos < total) {
                val chunkLen = minOf(2L * 1024 * 1024, total - pos).toInt()
                // Fewer than 188 bytes can't hold a packet.
                if (chunkLen < 188) break
                val chunk = fetchRange(chunkLen, pos) ?: break
                // align the chunk start to the first packet we can see
                var aligned = 0
                while (aligned < chunk.size && chunk[aligned] != 0x47.toByte()) aligned++
                var pkt = aligned
                while (pkt + 188 <= chunk.size) {
                    // A missing sync byte means it has lost step, so it advances one byte until it
                    // realigns.
                    if (chunk[pkt] != 0x47.toByte()) { pkt++; continue }
                    if (hasVideoKeyframe(chunk, pkt, pid)) {
                        start = pos + pkt
                        found = true
                        break@scan
                    }
                    pkt += 188
                }
                pos += chunkLen
                scanned += chunkLen
            }
            // No keyframe within 8MiB, so the segment starts at a packet boundary instead. This
            // assumes packets line up from file offset 0.
            if (!found) start -= start % 188
        } else {
            start = total
        }
        synchronized(offsetCache) {
            offsetCache[index] = start
        }
        return start
    }

    /** Whether the packet at [i] has an adaptation field carrying a PCR. */
    private fun hasPcr(b: ByteArray, i: Int): Boolean {
        // The adaptation_field_control bits sit in the top of byte 3, and `shr 4 and 2` tests the
        // adaptation-field-present bit. A zero-length field has no flags byte. 0x10 in the flags
        // byte is the PCR flag. The PCR occupies bytes i+6 to i+11, hence the bounds test.
        val af = if (((b[i + 3].toInt() shr 4) and 2) != 0) b[i + 4].toInt() and 0xFF else 0
        return af > 0 && (b[i + 5].toInt() and 0x10) != 0 && i + 11 < b.size
    }

    /**
     * PCR of the first (or last) packet in the buffer that carries one —
     * the stream's clock. 33-bit base at 90kHz; the 27MHz extension is
     * ignored.
     */
    fun readPcrTime(bytes: ByteArray, last: Boolean): Double? {
        var result: Double? = null
        var i = 0
        while (i + 188 <= bytes.size) {
            if (bytes[i] != 0x47.toByte()) { i++; continue }
            if (hasPcr(bytes, i)) {
                // 33-bit PCR base: 8+8+8+8 bits from bytes 6 to 9, plus the top bit of byte 10.
                // For example, a base of 900000 gives 900000 / 90000 = 10.0 seconds.
                val b0 = (bytes[i + 6].toLong() and 0xFF) shl 25
                val b1 = (bytes[i + 7].toLong() and 0xFF) shl 17
                val b2 = (bytes[i + 8].toLong() and 0xFF) shl 9
                val b3 = (bytes[i + 9].toLong() and 0xFF) shl 1
                val b4 = (bytes[i + 10].toLong() and 0xFF) shr 7
                val base = b0 or b1 or b2 or b3 or b4
                val seconds = base / 90_000.0
                if (!last) return seconds
                result = seconds
            }
            i += 188
        }
        return result
    }

    /**
     * Segment size ≈ 6 seconds of stream at [bytesPerSecond], rounded to a
     * whole number of keyframe intervals as measured between the first two
     * keyframes in the head. Without two keyframes, the 6 seconds of bytes
     * alone. Always 188-byte aligned and at least 100 packets.
     */
    fun computeSegmentSize(bytes: ByteArray, bytesPerSecond: Double): Long {
        val target = (bytesPerSecond * 6).toLong() // ~6 seconds of bytes
        val pid = videoPid
        if (pid != null) {
            val first = findKeyframePacket(bytes, 0, pid)
            val second = first?.let { findKeyframePacket(bytes, it + 188, pid) }

            // For example, a keyframe interval of 1,000,000 bytes and a 3,000,000 target give
            // factor 3. The 3,000,000 is then aligned down to 2,999,916, which is 15,957 packets.
            if (first != null && second != null && second > first) {
                val gop = (second - first).toLong()
                val factor = Math.round(target.toDouble() / gop).coerceAtLeast(1L)
                val segment = gop * factor
                Log.d("SublimeCast", "keyframe interval=${gop} bytes, segment=${segment} bytes")
                // 18,800 bytes is 100 packets. This floor also keeps segmentBytes nonzero for the
                // divisions in serveHlsWrapper.
                return (segment / 188 * 188).coerceAtLeast(18_800L)
            }
        }
        Log.d("SublimeCast", "no keyframe interval measured, sizing on duration alone")
        return (target / 188 * 188).coerceAtLeast(18_800L)
    }

    /** True when at least 4 packets in a row start with 0x47 from some offset. */
    fun looksLikeTs(data: ByteArray): Boolean {
        // Fewer than 4 packets' worth of data is never taken as a transport stream.
        if (data.size < 188 * 4) return false
        // the data may not begin on a packet boundary, so try every offset
        // within the first packet.
        for (start in 0 until minOf(188, data.size)) {
            if (data[start] != 0x47.toByte()) continue
            var run = 0
            var i = start
            // Counts sync bytes spaced exactly 188 apart from this offset.
            while (i < data.size && data[i] == 0x47.toByte()) {
                run++
                i += 188
            }
            if (run >= 4) return true
        }
        return false
    }

    /**
     * Reads the PAT + PMT packets from the head read (kept to prepend to
     * segments) and the video PID and its codec: the first H.264 (0x1B) or H.265 (0x24)
     * entry the PMT lists.
     */
    fun scanPsiTables(b: ByteArray) {
        var pmtPid: Int? = null
        var i = 0
        while (i + 188 <= b.size) {
            if (b[i] != 0x47.toByte()) { i += 1; continue }
            val pid = ((b[i + 1].toInt() and 0x1F) shl 8) or (b[i + 2].toInt() and 0xFF)
            val hasPayload = (b[i + 3].toInt() and 0x10) != 0
            if (pid == 0 && patPacket == null && hasPayload) {
                var off = payloadOffset(i, b)
                // With payload_unit_start set, a pointer_field byte comes first, and the section
                // starts that many bytes after it.
                if ((b[i + 1].toInt() and 0x40) != 0) off += 1 + (b[off].toInt() and 0xFF)
                // table_id(1), section_syntax..section_length(2), ts_id(2),
                // version/current(1), section#(1), last#(1): 8 bytes of
                // fixed header, then 4-byte program entries.
                if (off + 12 < b.size && b[off] == 0x00.toByte()) {
                    var p = off + 8
                    while (p + 3 < b.size) {
                        val prog = ((b[p].toInt() and 0xFF) shl 8) or (b[p + 1].toInt() and 0xFF)
                        val entryPid = ((b[p + 2].toInt() and 0x1F) shl 8) or
                            (b[p + 3].toInt() and 0xFF)
                        // program 0 points at the network PID, not a PMT.
                        if (prog == 0) { p += 4; continue }
                        pmtPid = entryPid
                        break
                    }
                    patPacket = b.copyOfRange(i, i + 188)
                }
            }
            if (pmtPid != null && pid == pmtPid && pmtPacket == null && hasPayload) {
                var off = payloadOffset(i, b)
                if ((b[i + 1].toInt() and 0x40) != 0) off += 1 + (b[off].toInt() and 0xFF)
                val end = off + 12 // table_id..program_info_length is 12 bytes before entries
                // table_id 0x02 marks a PMT section.
                if (end < b.size && b[off] == 0x02.toByte()) {
                    val sectionLength = ((b[off + 1].toInt() and 0x0F) shl 8) or
                        (b[off + 2].toInt() and 0xFF)
                    val programInfoLength = ((b[off + 10].toInt() and 0x0F) shl 8) or
                        (b[off + 11].toInt() and 0xFF)
                    var p = end + programInfoLength
                    // section_length counts from the byte after the length field (off+3) and
                    // includes the 4-byte CRC, which is excluded here.
                    val limit = minOf(off + 3 + sectionLength - 4, b.size)
                    while (p + 4 < limit) {
                        val streamType = b[p].toInt() and 0xFF
                        val entryPid = ((b[p + 1].toInt() and 0x1F) shl 8) or
                            (b[p + 2].toInt() and 0xFF)
                        val esInfoLength = ((b[p + 3].toInt() and 0x0F) shl 8) or
                            (b[p + 4].toInt() and 0xFF)
                        if (streamType == 0x1B || streamType == 0x24) {
                            videoPid = entryPid
                            videoIsHevc = streamType == 0x24
                            break
                        }
                        // Each PMT entry is 5 fixed bytes plus es_info_length bytes of
                        // descriptors.
                        p += 5 + esInfoLength
                    }
                    pmtPacket = b.copyOfRange(i, i + 188)
                }
            }
            // Stop scanning only once the PAT, the PMT and a video PID are all known. Otherwise,
            // keep walking the buffer.
            if (patPacket != null && pmtPacket != null && videoPid != null) return
            i += 188
        }
    }

    /**
     * Payload starts after the 4-byte header. If an adaptation field is present (0x20), it also
     * skips that field's length byte and its contents.
     */
    fun payloadOffset(i: Int, b: ByteArray): Int =
        if ((b[i + 3].toInt() and 0x20) != 0) i + 5 + (b[i + 4].toInt() and 0xFF) else i + 4

    /** byte offset of the first packet at or after the packet boundary
     *  before [from] that starts a keyframe of [pid]. */
    fun findKeyframePacket(b: ByteArray, from: Int, pid: Int): Int? {
        // Rounds down to a multiple of 188, which assumes the buffer starts on a packet boundary.
        // For example, from = 1000 starts the scan at 940. A non-0x47 byte makes the scan step one
        // byte at a time until it resyncs.
        var i = (from / 188 * 188).coerceAtLeast(0)
        while (i + 188 <= b.size) {
            if (b[i] != 0x47.toByte()) { i++; continue }
            if (hasVideoKeyframe(b, i, pid)) return i
            i += 188
        }
        return null
    }

    fun hasVideoKeyframe(b: ByteArray, i: Int, pid: Int): Boolean {
        val pktPid = ((b[i + 1].toInt() and 0x1F) shl 8) or (b[i + 2].toInt() and 0xFF)
        if (pktPid != pid) return false
        // Keyframe data is only looked for in a packet that starts a PES, since only that packet
        // carries the frame's start.
        if ((b[i + 1].toInt() and 0x40) == 0) return false // not a pes start: skip the keyframe check
        if ((b[i + 3].toInt() and 0x10) == 0) return false // no payload
        return hasKeyframeNal(b, payloadOffset(i, b), i + 188)
    }

    /**
     * Looks in the packet's payload for an Annex-B start code followed by
     * nal type 5 (IDR slice) or 7 (sps); for H.265, types 16-21 (IRAP
     * slices), 32 (vps) or 33 (sps).
     */
    private fun hasKeyframeNal(b: ByteArray, from: Int, end: Int): Boolean {
        val limit = minOf(end, b.size)
        var p = from
        while (p + 3 < limit) {
            // 00 00 01 is the Annex-B start code, and the low 5 bits of the next byte are the NAL
            // type (for H.265, the 6 bits above its lowest bit).
            if (b[p] == 0.toByte() && b[p + 1] == 0.toByte() && b[p + 2] == 1.toByte()) {
                if (videoIsHevc) {
                    val hevcType = (b[p + 3].toInt() shr 1) and 0x3F
                    if (hevcType in 16..21 || hevcType == 32 || hevcType == 33) return true
                    p += 3
                    continue
                }
                val nalType = b[p + 3].toInt() and 0x1F
                if (nalType == 5 || nalType == 7) return true
                p += 3
                continue
            }
            p++
        }
        return false
    }

    fun writeResponse(
        socket: Socket,
        status: String,
        contentType: String,
        body: ByteArray
    ) {
        val out = BufferedOutputStream(socket.getOutputStream())
        val header =
            "HTTP/1.1 $status\r\n" +
            "Content-Type: $contentType\r\n" +
            "Content-Length: ${body.size}\r\n" +
            "Access-Control-Allow-Origin: *\r\n" +
            "Access-Control-Allow-Headers: *\r\n" +
            "Cache-Control: no-store\r\n" +
            "Connection: close\r\n" +
            "\r\n"
        out.write(header.toByteArray())
        out.write(body)
        out.flush()
    }
}
