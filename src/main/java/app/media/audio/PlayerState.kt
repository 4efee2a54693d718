package app.media.audio

/** What the background-playback notification and media session show; published by Dart. */
data class PlayerState(
    val title: String,
    val artworkUrl: String?,
    val isLive: Boolean,
    val isPlaying: Boolean,
    val currentTimeMs: Long,
    val durationMs: Long,
    val channelName: String,
    val playLabel: String,
    val pauseLabel: String,
    val rewindLabel: String,
    val forwardLabel: String,
    val goLiveLabel: String,
)
