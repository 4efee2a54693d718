package player;

/** Stand-in for Media3's ExoPlayerImpl: a plain player that decodes nothing. */
public class PlayerState {
    public final ComponentListener componentListener = new ComponentListener(this);
    public final util.ListenerSet listeners = new util.ListenerSet((listener, flags) -> { });
    public final analytics.AnalyticsCollector analyticsCollector = new analytics.AnalyticsCollector();
    /** The video size (Media3 videoSize). */
    public e0.a0_2 castSession = e0.a0_2.UNKNOWN;
    public Object videoOutput;

    public void setVideoOutput(Object output) {
        videoOutput = output;
    }
}
