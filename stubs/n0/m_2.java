package n0;

/** Stand-in for Media3's AudioSink.WriteException. */
public final class m_2 extends Exception {
    public m_2(String message) {
        super(message);
    }
}
