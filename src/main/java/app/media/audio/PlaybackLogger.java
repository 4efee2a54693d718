package app.media.audio;

import android.net.Uri;
import android.util.Log;

import e0.Q_2;
import e0.W_2;
import e0.X_2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Debug logging of playback state, loads, and tracks to logcat. */
public final class PlaybackLogger implements m0.b_2 {
    /**
     * Only these response headers go into a load line, in this order; any other header is left
     * out.
     */
    public static final List<String> loggedHeaders =
            Q4.k_2.O(
                    new String[] {
                    "Content-Length", "Content-Range", "Accept-Ranges", "Content-Type",
                    "Server", "Connection",
                    "CF-RAY", "CF-Cache-Status"});

    public static void logLoad(
            String label, x0.s_2 info, x0.x_2 data) {
        var lines =
                new ArrayList<String>();
        for (var name : loggedHeaders) {
            // Header keys are matched against each name through o5.x_2.Q and the first match wins.
            // A header missing from the response adds nothing to the line.
            var entry =
                    ((Map<String, List<String>>) info.c)
                            .entrySet().stream()
                            .filter(e -> o5.x_2.Q(e.getKey(), name))
                            .findFirst()
                            .orElse(null);
            var values =
                    entry != null ? (List<String>) entry.getValue() : null;
            var value = values != null ? Q4.j_2.d0(values, ",", null, null, null, 62) : null;
            var line = value != null ? name + "=" + value : null;
            if (line != null) lines.add(line);
        }
        var dataSpec = info.a;
        var uri = info.b;
        long lo = dataSpec.f;
        long hi = dataSpec.e;
        // With dataSpec.e = 1000 and f = 500 the text is "1000+500"; when f is -1 it is "1000-".
        var range = lo == -1 ? hi + "-" : hi + "+" + lo;
        String redirect;
        // The " -> " part with the second URI is added only when f5.h_2.a returns false for info.b
        // and dataSpec.a; otherwise it stays empty.
        if (!f5.h_2.a(uri, dataSpec.a)) {
            f5.h_2.d(uri, "uri");
            redirect = C4.b_2.k(" -> ", describeUri(uri));
        } else {
            redirect = "";
        }
        var type =
                switch (data.a) {
                    case 1 -> "media";
                    case 2 -> "init";
                    case 3 -> "drm";
                    case 4 -> "manifest";
                    // Type codes outside 1..4 are passed on with the raw number instead of a name.
                    default -> androidx.datastore.preferences.protobuf.f_2.j(data.a, "type");
                };
        var endpoint = describeUri(dataSpec.a);
        var bytes = info.e;
        var elapsed = info.d;
        var headers = Q4.j_2.d0(lines, " ", null, null, null, 62);
        var detail = "load " + type + " " + endpoint + redirect +
                (" range=" + range + " bytes=" + bytes + " in " + elapsed + "ms " + headers + " " + label);
        Log.i("SublimePlayer", detail);
    }

    public static String describeUri(Uri uri) {
        var lastSegment = uri.getLastPathSegment();
        if (lastSegment == null) lastSegment = "";
        return uri.getScheme() + "://" + uri.getAuthority() + "/…/" + lastSegment;
    }

    @Override
    public final void k(m0.a_2 eventTime, String decoderName, long initializationDurationMs) {
        f5.h_2.e(decoderName, "decoderName");
        Log.i("SublimePlayer", "audio decoder " + decoderName + " (" + initializationDurationMs + "ms)");
    }

    @Override
    public final void g(m0.a_2 eventTime, String decoderName, long initializationDurationMs) {
        f5.h_2.e(decoderName, "decoderName");
        Log.i("SublimePlayer", "video decoder " + decoderName + " (" + initializationDurationMs + "ms)");
    }

    @Override
    public final void m(m0.a_2 eventTime, int droppedFrames, long elapsedMs) {
        Log.i("SublimePlayer", "dropped " + droppedFrames + " video frames in " + elapsedMs + "ms");
    }

    @Override
    public final void w(m0.a_2 eventTime, X_2 tracks) {
        f5.h_2.e(tracks, "tracks");
        var it = tracks.a.listIterator(0);
        f5.h_2.d(it, "iterator(...)");
        while (it.hasNext()) {
            W_2 info = (W_2) it.next();
            int groupCount = info.a;
            boolean[] selected = info.e;
            Q_2 trackGroup = info.b;
            for (int i = 0; i < groupCount; i++) {
                // For groups of type 3 only selected tracks are logged; every other type logs all
                // its tracks.
                if (trackGroup.c == 3 && !selected[i]) continue;
                var format = info.a(i);
                f5.h_2.d(format, "getTrackFormat(...)");
                int type = trackGroup.c;
                String specs;
                // Type 1 logs channels and sample rate, type 2 logs width x height, and any other
                // type logs the codecs string or an empty one.
                if (type == 1) {
                    specs = format.C + "ch " + format.D + "Hz";
                } else if (type == 2) {
                    specs = format.u_3 + "x" + format.v;
                } else {
                    var codecs = format.d;
                    specs = codecs != null ? codecs : "";
                }
                var lang = format.n;
                var mimeType = format.k;
                var mime = mimeType != null ? mimeType : "";
                var supported = h0.v_2.u(info.d[i]);
                Log.i("SublimePlayer",
                        "track " + lang + " " + mime + " " + specs + " supported=" + supported + " selected=" + selected[i]);
            }
        }
    }

    @Override
    public final void x(m0.a_2 eventTime, x0.s_2 loadEventInfo, x0.x_2 mediaLoadData) {
        logLoad("completed", loadEventInfo, mediaLoadData);
    }

    @Override
    public final void o(m0.a_2 eventTime, x0.s_2 loadEventInfo, x0.x_2 mediaLoadData) {
        logLoad("canceled", loadEventInfo, mediaLoadData);
    }

    @Override
    public final void h(m0.a_2 eventTime, x0.s_2 loadEventInfo, x0.x_2 mediaLoadData, IOException error) {
        f5.h_2.e(error, "error");
        String simpleName = error.getClass().getSimpleName();
        String message = error.getMessage();
        Throwable cause = error.getCause();
        String causeStr;
        if (cause != null) {
            causeStr = " (cause " + cause.getClass().getSimpleName() + ": " + cause.getMessage() + ")";
            if (causeStr == null) causeStr = "";
        } else {
            causeStr = "";
        }
        // The label carries the exception class and message, plus the cause's class and message
        // when a cause exists.
        logLoad("error " + simpleName + ": " + message + causeStr, loadEventInfo, mediaLoadData);
    }

    @Override
    public final void F(m0.a_2 eventTime, int state) {
        // Unknown state codes are logged as their number.
        var name = switch (state) {
            case 1 -> "IDLE";
            case 2 -> "BUFFERING";
            case 3 -> "READY";
            case 4 -> "ENDED";
            default -> String.valueOf(state);
        };
        Log.i("SublimePlayer", "state " + name);
    }
}
