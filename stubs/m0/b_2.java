package m0;

/** Stand-in for Media3's AnalyticsListener: the callbacks the app uses, each a no-op by default. */
public interface b_2 {
    default void onVideoDecoderReleased(a_2 eventTime, String decoderName) {
    }
}
