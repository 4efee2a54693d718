/*
 * Writes logcat info lines for the playback events it listens to: completed, canceled and failed
 * loads, decoder setup, dropped video frames, track changes and playback state. The three load
 * callbacks all go through logLoad and differ only in the trailing label. logLoad uses describeUri
 * to shorten addresses. No state is kept between events, and loggedHeaders is the only shared
 * data.
 */
package app.media.audio;

import android.net.Uri;
import android.util.Log;

import common.TrackGroup;
import common.TrackGroupInfo;
import common.Tracks;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Debug logging of playback state, loads, and tracks to logcat. */
public final class PlaybackLogger implements analytics.AnalyticsListener {
    /**
     * Response headers copied into each load line, in this order and under these spellings rather
     * than the server's.
     */
    public static final List<String> loggedHeaders =
            java.util.Arrays.asList(
                    new String[] {
                    "Content-Length", "Content-Range", "Accept-Ranges", "Content-Type",
                    "Server", "Connection",
                    "CF-RAY", "CF-Cache-Status"});

    /**
     * Builds a single line from the data type, shortened endpoint, optional redirect target, byte
     * range, bytes loaded, load time, matched headers and, last, the caller's label.
     */
    public static void logLoad(
            String label, source.LoadEventInfo info, source.MediaLoadData data) {
        var lines =
                new ArrayList<String>();
        for (var name : loggedHeaders) {
            // Header keys are matched against each name ignoring case, and the first match wins.
            // A header missing from the response adds nothing to the line.
            var entry =
                    ((Map<String, List<String>>) info.responseHeaders)
                            .entrySet().stream()
                            .filter(e -> StringsKt.equals(e.getKey(), name, true))
                            .findFirst()
                            .orElse(null);
            var values =
                    entry != null ? (List<String>) entry.getValue() : null;
            var value = values != null ? String.join(",", values) : null;
            var line = value != null ? name + "=" + value : null;
            if (line != null) lines.add(line);
        }
        var dataSpec = info.dataSpec;
        var uri = info.uri;
        long length = dataSpec.length;
        long position = dataSpec.position;
        // With position 1000 and length 500 the text is "1000+500"; when length is -1 it is "1000-".
        var range = length == -1 ? position + "-" : position + "+" + length;
        String redirect;
        // The " -> " part with the second URI is added only when Intrinsics.areEqual is false for
        // info.uri and dataSpec.uri; otherwise it stays empty.
        if (!Intrinsics.areEqual(uri, dataSpec.uri)) {
            Intrinsics.checkNotNullExpressionValue(uri, "uri");
            redirect = " -> " + describeUri(uri);
        } else {
            redirect = "";
        }
        // Data types 1 to 4 get names; any other number is formatted by StringSteps.withNumber
        // together with "type".
        var type =
                switch (data.dataType) {
                    case 1 -> "media";
                    case 2 -> "init";
                    case 3 -> "drm";
                    case 4 -> "manifest";
                    default -> androidx.datastore.preferences.protobuf.StringSteps.withNumber(data.dataType, "type");
                };
        // The endpoint comes from the requested dataSpec URI, while the redirect part shows
        // info.uri.
        var endpoint = describeUri(dataSpec.uri);
        var bytes = info.bytesLoaded;
        var elapsed = info.loadDurationMs;
        var headers = String.join(" ", lines);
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
    public final void onAudioDecoderInitialized(analytics.EventTime eventTime, String decoderName, long initializationDurationMs) {
        Intrinsics.checkNotNullParameter(decoderName, "decoderName");
        // Decoder lines carry the decoder name and its setup time in ms.
        Log.i("SublimePlayer", "audio decoder " + decoderName + " (" + initializationDurationMs + "ms)");
    }

    @Override
    public final void onVideoDecoderInitialized(analytics.EventTime eventTime, String decoderName, long initializationDurationMs) {
        Intrinsics.checkNotNullParameter(decoderName, "decoderName");
        Log.i("SublimePlayer", "video decoder " + decoderName + " (" + initializationDurationMs + "ms)");
    }

    @Override
    public final void onDroppedVideoFrames(analytics.EventTime eventTime, int droppedFrames, long elapsedMs) {
        Log.i("SublimePlayer", "dropped " + droppedFrames + " video frames in " + elapsedMs + "ms");
    }

    @Override
    public final void onTracksChanged(analytics.EventTime eventTime, Tracks tracks) {
        Intrinsics.checkNotNullParameter(tracks, "tracks");
        // Logs one line per track in every group; groups of type 3 skip tracks that are not
        // selected, while other types log selected and unselected tracks alike.
        var it = tracks.groups.listIterator(0);
        Intrinsics.checkNotNullExpressionValue(it, "iterator(...)");
        while (it.hasNext()) {
            TrackGroupInfo info = (TrackGroupInfo) it.next();
            int groupCount = info.length;
            // selected and trackSupport are indexed by track position within the group, the same i
            // passed to getTrackFormat.
            boolean[] selected = info.selected;
            TrackGroup trackGroup = info.group;
            for (int i = 0; i < groupCount; i++) {
                if (trackGroup.type == 3 && !selected[i]) continue;
                var format = info.getTrackFormat(i);
                Intrinsics.checkNotNullExpressionValue(format, "getTrackFormat(...)");
                int type = trackGroup.type;
                String specs;
                // Type 1 tracks show channel count and sample rate, type 2 show width x height,
                // and all others show the codec string or nothing.
                if (type == 1) {
                    specs = format.channelCount + "ch " + format.sampleRate + "Hz";
                } else if (type == 2) {
                    specs = format.width + "x" + format.height;
                } else {
                    var codecs = format.codecs;
                    specs = codecs != null ? codecs : "";
                }
                var lang = format.language;
                var mimeType = format.sampleMimeType;
                var mime = mimeType != null ? mimeType : "";
                // The support level from info.trackSupport is turned into text by
                // Platform.getFormatSupportString.
                var supported = util.Platform.getFormatSupportString(info.trackSupport[i]);
                Log.i("SublimePlayer",
                        "track " + lang + " " + mime + " " + specs + " supported=" + supported + " selected=" + selected[i]);
            }
        }
    }

    @Override
    public final void onLoadCompleted(analytics.EventTime eventTime, source.LoadEventInfo loadEventInfo, source.MediaLoadData mediaLoadData) {
        logLoad("completed", loadEventInfo, mediaLoadData);
    }

    @Override
    public final void onLoadCanceled(analytics.EventTime eventTime, source.LoadEventInfo loadEventInfo, source.MediaLoadData mediaLoadData) {
        logLoad("canceled", loadEventInfo, mediaLoadData);
    }

    @Override
    public final void onLoadError(analytics.EventTime eventTime, source.LoadEventInfo loadEventInfo, source.MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
        Intrinsics.checkNotNullParameter(error, "error");
        // The label names the exception class and message, plus the cause's class and message when
        // there is one; logLoad appends it after the headers.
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
        logLoad("error " + simpleName + ": " + message + causeStr, loadEventInfo, mediaLoadData);
    }

    @Override
    public final void onPlaybackStateChanged(analytics.EventTime eventTime, int state) {
        // States 1 to 4 are named; any other value is logged as its number.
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
