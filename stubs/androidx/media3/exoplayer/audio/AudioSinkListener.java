package androidx.media3.exoplayer.audio;

/** Stand-in for Media3's AudioSink.Listener. */
public interface AudioSinkListener {
}
