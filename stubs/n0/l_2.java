package n0;

/** Stand-in for Media3's AudioSink.ConfigurationException. */
public final class l_2 extends Exception {
    public l_2(String message) {
        super(message);
    }
}
