/*
 * Builds the payload for the player's event stream: the event name first, then every entry of the
 * map copied in after it.
 */
package events;

import app.media.audio.MediaPlayerView;

import java.util.LinkedHashMap;
import java.util.Map;

/** Sends one player event to Dart as {"event": name, ...map}, when Dart listens. */
public final class EventTask implements Runnable {
    public final MediaPlayerView view;
    public final Map map;
    public final String name;

    public EventTask(MediaPlayerView view, Map map, String name) {
        this.view = view;
        this.map = map;
        this.name = name;
    }

    @Override
    public void run() {
        // With no listener the event is dropped, not queued.
        if (view.eventSink == null) return;
        Map<Object, Object> payload = new LinkedHashMap<>();
        payload.put("event", name);
        // A key "event" inside map overwrites the name put just before.
        payload.putAll(map);
        view.eventSink.success(payload);
    }
}
