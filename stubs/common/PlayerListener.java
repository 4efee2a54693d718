// Stand-in for Media3's Player.Listener: the callbacks the app overrides.
package common;

/**
 * Stand-in for Media3's Player.Listener: the callbacks the app overrides. Playback states are
 * 1 idle, 2 buffering, 3 ready, 4 ended; discontinuity reason 1 is a seek. Each is a no-op by
 * default.
 */
public interface PlayerListener {
    default void onIsPlayingChanged(boolean isPlaying) {
    }

    default void onCues(cues.CueGroup cueGroup) {
    }

    default void onPlayerError(common.PlaybackException error) {
    }

    default void onVideoSizeChanged(VideoSize videoSize) {
    }

    default void onTracksChanged(common.Tracks tracks) {
    }

    default void onRenderedFirstFrame() {
    }

    default void onPlaybackStateChanged(int playbackState) {
    }

    default void onPositionDiscontinuity(int reason, PositionInfo oldPosition, PositionInfo newPosition) {
    }
}
