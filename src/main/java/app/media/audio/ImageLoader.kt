package app.media.audio

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

/**
 * Bounded cover-art fetch. The payload is bounded twice: in bytes while downloading (the body is
 * streamed and dropped past [MAX_ARTWORK_BYTES]) and in pixels while decoding, via a two-pass
 * decode (inJustDecodeBounds first, then a power-of-two-sampled decode) plus a final scale-down,
 * so the decoded bitmap's largest edge is at most [MAX_DECODE_EDGE].
 */
@Suppress("LongParameterList")
internal class ImageLoader(
    val onArt: (PlayerState) -> Unit,
) {
    val executor = Executors.newSingleThreadExecutor()
    @JvmField val mainHandler = Handler(Looper.getMainLooper())

    // Most-recently requested URL; volatile because it is read across threads.
    @Volatile @JvmField
    var url: String? = null

    @JvmField var bitmap: Bitmap? = null

    companion object {
        const val CONNECT_TIMEOUT_MS = 8_000
        const val READ_TIMEOUT_MS = 8_000
        const val MAX_REDIRECTS = 3

        /** Hard cap on downloaded artwork bytes. */
        const val MAX_ARTWORK_BYTES = 8 * 1024 * 1024

        /** Hard cap on the largest decoded bitmap edge. The decode samples down to this, never up. */
        const val MAX_DECODE_EDGE = 512

        @Suppress("MagicNumber")
        @JvmStatic fun loadBytes(url: String): ByteArray? {
            var current = URL(url)
            // There is one initial request plus at most MAX_REDIRECTS redirects. Running out of
            // attempts falls through to return null.
            repeat(MAX_REDIRECTS + 1) {
                val conn = current.openConnection() as HttpURLConnection
                try {
                    conn.connectTimeout = CONNECT_TIMEOUT_MS
                    conn.readTimeout = READ_TIMEOUT_MS
                    // Redirects are followed by hand so their count stays bounded. Each Location
                    // is resolved against the current URL, so relative targets work.
                    conn.instanceFollowRedirects = false
                    val code = conn.responseCode
                    when {
                        // Only 200 is accepted. Any other 2xx, or a 3xx without Location, returns
                        // null.
                        code == 200 -> return conn.inputStream.use { it.readBounded() }
                        code in 300..399 ->
                            current =
                                URL(current, conn.getHeaderField("Location") ?: return null)
                        else -> return null
                    }
                } finally {
                    // This runs on every path, including the early returns inside when.
                    conn.disconnect()
                }
            }
            return null
        }

        /**
         * Stream the response body, returning null as soon as it exceeds [MAX_ARTWORK_BYTES].
         */
        fun java.io.InputStream.readBounded(): ByteArray? {
            val out = ByteArrayOutputStream()
            val buffer = ByteArray(16 * 1024)
            while (true) {
                val read = read(buffer)
                if (read < 0) return out.toByteArray()
                out.write(buffer, 0, read)
                // The check runs after each write, so up to one buffer past the cap is held before
                // rejecting. A body of exactly MAX_ARTWORK_BYTES is accepted.
                if (out.size() > MAX_ARTWORK_BYTES) return null
            }
        }

        /**
         * Decode [bytes] to a bitmap whose largest edge is <= [MAX_DECODE_EDGE]. Bounds-first: a
         * [BitmapFactory.Options.inJustDecodeBounds] pass reads only the dimensions, from which a
         * power-of-two [BitmapFactory.Options.inSampleSize] is derived for the real decode. A
         * small-enough source decodes unchanged; nothing is ever up-sampled.
         */
        @JvmStatic fun decode(bytes: ByteArray): Bitmap? {
            val bounds =
                BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size, bounds)
            val w = bounds.outWidth
            val h = bounds.outHeight
            // Undecodable bytes leave the bounds non-positive, so null is returned before a full
            // decode is attempted.
            if (w <= 0 || h <= 0) return null

            var sample = 1
            var edge = maxOf(w, h)
            // For example, an edge of 3000 gives 3000/2 and 3000/4, both >= 512, then 3000/8 = 375
            // stops the loop, so sample is 4. An edge of 1000 keeps sample 1.
            while (edge / (sample * 2) >= MAX_DECODE_EDGE) sample *= 2

            val decode = BitmapFactory.Options().apply { inSampleSize = sample }
            val decoded = BitmapFactory.decodeByteArray(bytes, 0, bytes.size, decode) ?: return null
            // Power-of-two sampling can leave the largest edge above the cap, so scale down once
            // more to the exact bound.
            val maxEdge = maxOf(decoded.width, decoded.height)
            if (maxEdge <= MAX_DECODE_EDGE) return decoded
            // For example, 750x500 becomes 512x341 through integer division. The floor of 1 stops
            // a very thin image, such as 2000x1, from scaling to a zero edge.
            val targetW = (decoded.width * MAX_DECODE_EDGE / maxEdge).coerceAtLeast(1)
            val targetH = (decoded.height * MAX_DECODE_EDGE / maxEdge).coerceAtLeast(1)
            return Bitmap.createScaledBitmap(decoded, targetW, targetH, true)
        }
    }
}
