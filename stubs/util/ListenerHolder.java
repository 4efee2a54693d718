package util;

/** Stand-in for Media3's ListenerSet.ListenerHolder. */
public final class ListenerHolder {
    public final Object listener;
    public boolean released;
    public boolean needsFinishedEvent;
    /**
     * Records no event flags, unlike Media3's.
     */
    public FlagSet.Builder flags = new FlagSet.Builder();

    public ListenerHolder(Object listener) {
        this.listener = listener;
    }
}
