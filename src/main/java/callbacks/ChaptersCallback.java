/*
 * Turns a list of MatroskaChapter objects into plain maps of startMs and title, keeping their
 * order, and hands them to the view's sendEvent under the name chapters; returning Unit lets it
 * stand as a Kotlin callback.
 */
package callbacks;

import app.media.audio.MatroskaChapter;
import app.media.audio.MediaPlayerView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function1;

/** The chapters read from the stream go to Dart as "chapters" {chapters: [{startMs, title}]}. */
public final class ChaptersCallback implements Function1<Object, Object> {
    public final MediaPlayerView view;

    public ChaptersCallback(MediaPlayerView view) {
        this.view = view;
    }

    @Override
    public Object invoke(Object value) {
        List<Map<String, Object>> chapters = new ArrayList<>();
        // The argument must be a List of MatroskaChapter, or the casts throw ClassCastException;
        // an empty list still sends an event, with an empty chapters list.
        for (Object item : (List<?>) value) {
            MatroskaChapter chapter = (MatroskaChapter) item;
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("startMs", chapter.startMs);
            entry.put("title", chapter.title);
            chapters.add(entry);
        }
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("chapters", chapters);
        view.sendEvent("chapters", map);
        return kotlin.Unit.INSTANCE;
    }
}
