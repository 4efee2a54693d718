package app.media.audio

/** Receives the background-playback actions ("playPause", "rewind", ...) bound for Dart. */
fun interface ActionListener {
    fun invoke(action: String)
}
