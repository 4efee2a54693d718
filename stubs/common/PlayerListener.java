// Stand-in for Media3's Player.Listener under the names the app overrides: C onIsPlayingChanged, e onCues, f onPlayerError, g onVideoSizeChanged, h onTracksChanged, k onRenderedFirstFrame, r onPlaybackStateChanged (1 idle, 2 buffering, 3 ready, 4 ended), v onPositionDiscontinuity (reason first; 1 = seek).
package common;

/**
 * Stand-in for Media3's Player.Listener under the names the app overrides: C onIsPlayingChanged,
 * e onCues, f onPlayerError, g onVideoSizeChanged, h onTracksChanged, k onRenderedFirstFrame,
 * r onPlaybackStateChanged (1 idle, 2 buffering, 3 ready, 4 ended), v onPositionDiscontinuity
 * (reason first; 1 = seek). Each is a no-op by default.
 */
public interface PlayerListener {
    default void C(boolean isPlaying) {
    }

    default void e(cues.CueGroup cueGroup) {
    }

    default void f(common.PlaybackException error) {
    }

    default void g(VideoSize videoSize) {
    }

    default void h(common.Tracks tracks) {
    }

    default void k() {
    }

    default void r(int playbackState) {
    }

    default void v(int reason, PositionInfo oldPosition, PositionInfo newPosition) {
    }
}
