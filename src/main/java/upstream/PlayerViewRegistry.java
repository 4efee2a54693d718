package upstream;

import app.media.audio.MediaPlayerView;

import java.util.LinkedHashSet;

/** The live player views of one engine: each joins when created and leaves when disposed. */
public final class PlayerViewRegistry {
    public final LinkedHashSet<MediaPlayerView> members = new LinkedHashSet<>();
}
