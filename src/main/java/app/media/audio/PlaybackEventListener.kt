/*
 * Turns player callbacks into named events sent through the view with sendEvent, each carrying a
 * map payload, and into updates of the view's own state. The state it updates includes
 * videoFormat, ignoreVideoSize, firstFrameRendered and the audio and subtitle track maps.
 * onTracksChanged rebuilds those maps under the same ids it reports in its "tracks" event. The
 * ready, ended and error callbacks each cancel the open timeout before they report.
 */
package app.media.audio

import android.view.View
import common.PlaybackException
import common.Tracks
import cues.CueGroup
import common.PlayerListener
import common.PositionInfo
import common.VideoSize

internal class PlaybackEventListener(private val view: MediaPlayerView) : PlayerListener {

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        view.sendEvent("playing", mapOf("playing" to isPlaying))
    }

    override fun onCues(cueGroup: CueGroup) {
        view.subtitleView.setCues(cueGroup.cues)
    }

    override fun onPlayerError(error: PlaybackException) {
        // The timeout is cancelled before the error is reported, as on the ready and ended states.
        view.cancelOpenTimeout()
        // Uses error.getErrorCodeName() when the error has no message.
        view.sendError(
            error.message ?: error.getErrorCodeName(),
            MediaPlayerView.findLargeVideoFormat(view, error)
        )
    }

    override fun onVideoSizeChanged(videoSize: VideoSize) {
        view.sendEvent(
            "size",
            mapOf("width" to videoSize.width, "height" to videoSize.height)
        )
    }

    override fun onTracksChanged(tracks: Tracks) {
        val groups = tracks.groups
        // Track type 1 = audio
        if (view.audioBoostActive && !tracks.isTypeSelected(1)) {
            // Returning here skips the rest of the method, so videoFormat, the track maps and the
            // "tracks" event all stay as they were for this change.
            view.stopVolumeBoost()
            return
        }
        // First selected video track (type 2) whose support level is 3
        view.videoFormat = groups
            .firstNotNullOfOrNull { g ->
                if (g.group.type != 2) null
                else (0 until g.length)
                    .firstOrNull { g.selected[it] && g.trackSupport[it] == 3 }
                    ?.let { g.getTrackFormat(it) }
            }

        val audioTrackMap = view.audioTracks
        val subtitleTrackMap = view.subtitleTracks
        // The view's maps are cleared and refilled in place, so no id from an earlier track list
        // survives.
        audioTrackMap.clear()
        subtitleTrackMap.clear()
        val trackList = mutableListOf<Map<String, Any?>>()

        for (group in groups) {
            // Track types: 1 = audio, 3 = text
            val type = when (group.group.type) {
                1 -> "audio"
                3 -> "subtitle"
                else -> continue
            }
            val groupIndex = group.group.id
            for (i in 0 until group.length) {
                val format = group.getTrackFormat(i)
                // The id is type, group.group.id and position within the group, e.g. "subtitle:3:0" for
                // the first track of such a group.
                val id = "$type:$groupIndex:$i"
                if (type == "audio") {
                    // The stored pair of group and index addresses the track later through its id.
                    // A pair stored under an equal id replaces the earlier one.
                    audioTrackMap[id] = group.group to i
                } else {
                    subtitleTrackMap[id] = group.group to i
                }
                // Selection flag 2 = forced
                val isForced = (format.selectionFlags and 2) != 0
                trackList.add(
                    mapOf(
                        "type" to type,
                        "id" to id,
                        "label" to format.label,
                        "language" to format.language,
                        "selected" to group.selected[i],
                        "forced" to isForced
                    )
                )
            }
        }
        // The event is sent even when the list is empty, so listeners also learn when every audio
        // and subtitle track has gone.
        view.sendEvent("tracks", mapOf("tracks" to trackList))
        MediaPlayerView.checkDolbyVision(view, tracks)
    }

    override fun onRenderedFirstFrame() {
        // This flag is set only here, once the first frame has been drawn.
        view.ignoreVideoSize = true
        view.blackoutView.visibility = View.GONE
        view.sendEvent("firstFrame", emptyMap<String, Any>())
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        val player = view.exoPlayer
        // Playback states: 2 = buffering, 3 = ready, 4 = ended
        when (playbackState) {
            3 -> {
                view.cancelOpenTimeout()
                // On reaching ready, firstFrameRendered is set even if no frame has been drawn
                // yet.
                view.firstFrameRendered = true
                view.sendEvent("buffering", mapOf("buffering" to false))
                view.sendEvent(
                    "ready", mapOf(
                        // -9223372036854775807 marks an unknown duration
                        "durationMs" to if (player.getDuration() == -9223372036854775807L) 0L else player.getDuration(),
                        "width" to player.let { it.verifyThread(); it.videoSize.width },
                        "height" to player.let { it.verifyThread(); it.videoSize.height }
                    )
                )
                player.verifyThread()
                // On ready, the Dolby Vision check also runs on the tracks in the current track
                // selector result, not only when the tracks change.
                MediaPlayerView.checkDolbyVision(view, player.playbackInfo.trackSelectorResult.tracks)
            }

            2 -> {
                view.sendEvent("buffering", mapOf("buffering" to true))
            }

            4 -> {
                view.cancelOpenTimeout()
                view.sendEvent("completed", emptyMap<String, Any>())
            }

            else -> Unit
        }
    }

    override fun onPositionDiscontinuity(
        reason: Int,
        oldPosition: PositionInfo,
        newPosition: PositionInfo
    ) {
        // Discontinuity reason 1 = seek
        if (reason == 1) {
            // A seek drops any reconnect request and resets lastPosition to -1.
            view.reconnectRequest.value.set(0L)
            view.reconnectState.lastPosition = -1L
        }
    }
}
